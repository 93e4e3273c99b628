package com.peltanor.xreportdes.schema;

import java.awt.Frame;
import java.io.InputStream;
import java.util.Objects;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSImplementation;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;

/**
 * Load an XML schema into a tree
 */


public final class SchemaTreeLoader {




	/**
	 * Load the schema from the input stream and populate the tree with it
	 * @param is	Input stream with an schema
	 * @param rootNode	Root node where the schema will be loaded
	 * @param parentFrame	Parent screen to show dialogs in case of doubts
	 * @param rootMemory	Name of the root element to use when the schema declares several; if empty the user is asked
	 */
	public final void loadSchema(InputStream is, DefaultMutableTreeNode rootNode, Frame parentFrame, String rootMemory) {

		// Any failure, checked or not, leaves through sneakyThrow unchanged, so callers see the
		// original exception without a throws clause; a cancelled root choice arrives this way as
		// a plain Exception.
		try {
			// Using DOMXS
			System.setProperty(DOMImplementationRegistry.PROPERTY, "org.apache.xerces.dom.DOMXSImplementationSourceImpl");

			// Get an instance of a DOMImplementationLS
			DOMImplementationLS domImplLS;
			DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
			domImplLS = (DOMImplementationLS) registry.getDOMImplementation("LS");

			// Create the LSInput for the incoming stream
			LSInput ls_input = domImplLS.createLSInput();
			ls_input.setByteStream(is);
			// The stream is always read as UTF-8.
			ls_input.setEncoding("UTF-8");

			// Create an XSLoader
			XSImplementation impl = null;
			XSLoader xsLoader = null;

			impl = (XSImplementation) registry.getDOMImplementation("XS-Loader");
			xsLoader = impl.createXSLoader(null);

			// Set the configuration to validate the schema file
			DOMConfiguration config = xsLoader.getConfig();
			config.setParameter("validate", Boolean.TRUE);

			// Load into the document object model
			XSModel xsModel = xsLoader.load(ls_input);
			// On a null model the tree is left untouched.
			if (xsModel == null) {
				return;
			}

			XSNamedMap elements = xsModel.getComponents(XSConstants.ELEMENT_DECLARATION);
			// A schema with no global element declarations leaves rootNode unchanged.
			if (elements.getLength() == 0) {
				return;
			}
			String rootName;
			String[] names = new String[elements.getLength()];

			// at least one element
			for (int i = 0; i < elements.getLength(); i++) {
				names[i] = elements.item(i).getName();
			}

			// With a single global element it is the root; otherwise the first one is only a
			// fallback.
			rootName = elements.item(0).getName();

			if (rootMemory == null) {
				rootMemory = "";
			}
			// If several roots use the remembered one
			if (elements.getLength() > 1 && rootMemory.length() > 0) {
				rootName = rootMemory;
			}

			if (elements.getLength() > 1 && rootMemory.trim().length() == 0) {
				// ask the user which of the elements is the root
				RootSelectDialog dialog = new RootSelectDialog(names, parentFrame);
				if (dialog.getSelectedRoot() == null) {
					// Cancelling aborts the whole load through the catch below.
					throw new Exception("Root element selection cancelled");
				} else {
					rootName = dialog.getSelectedRoot();
				}
			}

			// Create the tree
			for (int i = 0; i < names.length; i++) {
				XSObject object = elements.item(i);
				if (names[i].equals(rootName)) {

					// Paths are built by appending names, e.g. root "order" gives "/order", child
					// "item" gives "/order/item" and its attribute "id" gives "/order/item/@id".
					String root = "/" + object.getName();
					rootNode.setUserObject(new SchemaNode(object.getName(), root, ((XSElementDeclaration) object).getTypeDefinition().getName()));

					addElementContent("", (XSElementDeclaration) object, rootNode, root);
				}
			}

		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}


	/** Add an attribute to the tree */
	private static void addAttributeNode(XSAttributeDeclaration attribute, DefaultMutableTreeNode rootNode, String path) {
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(attribute.getName());
		rootNode.add(newNode);
		// Attribute nodes are leaves flagged by setAttribute(true), with the owning element path
		// plus "/@name".
		SchemaNode sn = new SchemaNode(attribute.getName(), path + "/@" + attribute.getName(), attribute.getTypeDefinition().getName());
		sn.setAttribute(true);
		newNode.setUserObject(sn);
	}

	/** Add the attributes and children of an element to the tree */
	private void addElementContent(String margin, XSElementDeclaration parent, DefaultMutableTreeNode rootNode, String path) {
		XSTypeDefinition type = parent.getTypeDefinition();

		if (type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
			XSComplexTypeDefinition cparent = (XSComplexTypeDefinition) type;

			// Attributes are added before any child elements, so they appear first under the
			// element.
			if (cparent.getContentType() != XSComplexTypeDefinition.CONTENTTYPE_SIMPLE) {
				XSObjectList list = cparent.getAttributeUses();
				if (list.getLength() > 0) {
					for (int i = 0; i < list.getLength(); i++) {
						XSAttributeUse attruse = (XSAttributeUse) list.item(i);
						XSAttributeDeclaration attr = attruse.getAttrDeclaration();
						addAttributeNode(attr, rootNode, path);
					}
				}
			}

			// Simple content: the attributes, then one leaf for the element's text carrying the
			// element's own name and path.
			if (cparent.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE) {
				XSObjectList list = cparent.getAttributeUses();
				if (list.getLength() > 0) {
					for (int i = 0; i < list.getLength(); i++) {
						XSAttributeUse attruse = (XSAttributeUse) list.item(i);
						XSAttributeDeclaration attr = attruse.getAttrDeclaration();
						addAttributeNode(attr, rootNode, path);
					}
				}
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(cparent.getName());
				rootNode.add(newNode);
				newNode.setUserObject(new SchemaNode(parent.getName(), path, cparent.getName()));
			}

			// Only element-only and mixed content have a particle to walk; empty and simple
			// content end here.
			if (cparent.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_ELEMENT || cparent.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED) {
				XSParticle particle = cparent.getParticle();
				// margin grows by one space per level and is only passed down.
				addParticleNodes(margin + " ", particle, rootNode, path);
			}
		}
	}

	/** Add all element to the parent of this particle */
	private void addParticleNodes(String margin, XSParticle particle, DefaultMutableTreeNode parentNode, String path) {

		XSTerm term = particle.getTerm();
		boolean recursive = false;

		if (term instanceof XSElementDeclaration) {
			XSElementDeclaration element = (XSElementDeclaration) term;
			XSTypeDefinition childtype = element.getTypeDefinition();

			// Recursion guard: a complex-typed element is skipped when an ancestor up to the tree
			// root has the same name and type name, so self-referencing schemas end instead of
			// recursing forever.
			if (childtype.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
				DefaultMutableTreeNode parent = parentNode;
				while (parent != null) {
					// Every ancestor must hold a SchemaNode; loadSchema sets rootNode's user
					// object before descending.
					SchemaNode n = (SchemaNode) parent.getUserObject();
					if (n.getName().equals(element.getName()) && Objects.equals(n.getType(), childtype.getName())) {
						recursive = true;
						break;
					} else if (parent.isRoot()) {
						parent = null;
					} else
						parent = (DefaultMutableTreeNode) parent.getParent();
				}
			}

			if (!recursive) {
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(element.getName());
				parentNode.add(newNode);
				newNode.setUserObject(new SchemaNode(element.getName(), path + "/" + element.getName(), childtype.getName()));
				addElementContent(margin + " ", element, newNode, path + "/" + element.getName());
			}

		}

		if (term instanceof XSModelGroup) {
			XSModelGroup group = (XSModelGroup) term;

			XSObjectList children = group.getParticles();

			for (int i = 0; i < children.getLength(); i++) {
				XSParticle childparticle = (XSParticle) children.item(i);
				addParticleNodes(margin + " ", childparticle, parentNode, path);
			}
		}
	}

	/** Rethrows any throwable, checked or not, without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the throwable itself is thrown; the return type only
		// lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

}
