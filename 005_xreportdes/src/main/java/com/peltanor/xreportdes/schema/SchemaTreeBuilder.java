package com.peltanor.xreportdes.schema;

import java.awt.Frame;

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

/*
 * Builds a JTree from a Xerces XML schema
 */
public final class SchemaTreeBuilder {

    
    /**
     * Builds schema tree
     *
     * @param schemaUrl String
     * @param topNode DefaultMutableTreeNode
     * @param frame Frame
     * @param rootNode String
     */
    
    public final void buildSchemaTree(String schemaUrl,
            DefaultMutableTreeNode topNode, Frame frame, String rootNode) {

        // Every failure, including a cancelled root selection, leaves through rethrow with its
        // original type and without being wrapped.
        try {

            // Setup props
            System.setProperty(
                    "org.w3c.dom.DOMImplementationSourceList",
                    "org.apache.xerces.dom.DOMXSImplementationSourceImpl");

            // Create loader
            final DOMImplementationRegistry registry = DOMImplementationRegistry
                    .newInstance();
            // The registry created above finds XS-Loader through the source list named in the
            // system property, so the property must be set before newInstance. The property is
            // JVM-wide and stays set after this returns.
            final XSImplementation impl = (XSImplementation) registry
                    .getDOMImplementation("XS-Loader");
            final XSLoader schemaLoader = impl.createXSLoader(null);

            final DOMConfiguration config = schemaLoader.getConfig();
            // The loader validates the schema documents while reading them.
            config.setParameter("validate", Boolean.TRUE);

            // Load schema and get model object from it.
            final XSModel model = schemaLoader.loadURI(schemaUrl);
            // A null model leaves topNode untouched and ends quietly.
            if (model != null) {
                // Get element declerations
                final XSNamedMap map = model
                        .getComponents(XSConstants.ELEMENT_DECLARATION);

                // A schema with no global element declarations leaves topNode untouched.
                if (map.getLength() == 0) {
                    return;
                }

                final String[] elements = new String[map.getLength()];

                // Collect element names
                for (int i = 0; i < map.getLength(); i++) {
                    // Get element
                    final XSObject obj = map.item(i);
                    elements[i] = obj.getName();

                } // for-end

                // By default the root is the first global element, and it is used as is when the
                // schema declares only one.
                String user = map.item(0).getName();

                // A null rootNode is treated like an empty one.
                if (rootNode == null) {
                    rootNode = "";
                }

                // A caller-supplied root counts only when there are several candidates. A name of
                // only spaces passes this test, but the next check then replaces it with the
                // user's choice.
                if (map.getLength() > 1 && rootNode.length() > 0) {
                    user = rootNode;
                }
                
                // The dialog is modal and blocks here until closed. Cancel becomes an exception
                // that propagates to the caller.
                if (map.getLength() > 1 && rootNode.trim().length() == 0) {
                    final RootElementDialog dialog = new RootElementDialog(
                            elements, frame);

                    if (dialog.getSelectedRoot() == null) {
                        throw new Exception("Root element selection cancelled");
                    }

                    user = dialog.getSelectedRoot();
                }

                // Get the element
                for (int i = 0; i < elements.length; i++) {

                    final XSObject obj = map.item(i);

                    // If no global element has the chosen name, topNode stays untouched and no
                    // error is raised.
                    if (elements[i].equals(user)) {
                        final XSElementDeclaration node = (XSElementDeclaration) obj;

                        // The root path is a slash plus the element name, for example "/invoice".
                        final String xpath = "/" + obj.getName();

                        // Set main root item
                        topNode.setUserObject(new SchemaNodeData(obj.getName(),
                                xpath, node.getTypeDefinition().getName()));

                        // Start building the tree
                        addElement("", (XSElementDeclaration) obj, topNode,
                                xpath);
                    } // if-end
                }

            } // if-end

        } catch (final Throwable e) {
            throw rethrow(e);
        }

    }/* buildSchemaTree */

    /**
     * Adds attribute node
     *
     * @param attribute XSAttributeDeclaration
     * @param currentNode DefaultMutableTreeNode
     * @param xPath String
     */
    private static void addAttribute(final XSAttributeDeclaration attribute,
            final DefaultMutableTreeNode currentNode, final String xPath) {

        // The attribute becomes a child of currentNode with path xPath + "/@" + name, for example
        // "/invoice/@id".
        final DefaultMutableTreeNode attNode = new DefaultMutableTreeNode(attribute.getName());
        currentNode.add(attNode);

        final SchemaNodeData nodeData = new SchemaNodeData(
                attribute.getName(), xPath + "/@" + attribute.getName(),
                attribute.getTypeDefinition().getName());
        // The attribute flag selects the attribute icon in SchemaNodeRenderer.
        nodeData.setAttribute(true);

        // The user object given to the constructor is replaced here, so the renderer and listener
        // find SchemaNodeData.
        attNode.setUserObject(nodeData);

    }/* addAttribute */

    /**
     * Builds element nodes
     *
     * @param indent String
     * @param element XSElementDeclaration
     * @param currentNode DefaultMutableTreeNode
     * @param xPath String
     */
    private void addElement(final String indent,
            final XSElementDeclaration element,
            final DefaultMutableTreeNode currentNode, final String xPath) {

        // Simple-typed elements add nothing here, because their own node was already created by
        // the caller.
        final XSTypeDefinition typeDef = element.getTypeDefinition();
        
        if (typeDef.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {

            // Render element contents
            final XSComplexTypeDefinition node = (XSComplexTypeDefinition) typeDef;

            // For element-only and empty content, attribute nodes are added before the child
            // elements, so they are listed first.
            if (node.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_ELEMENT
                    || node.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_EMPTY) {

                // Get attributes
                final XSObjectList attList = node.getAttributeUses();

                XSAttributeUse attr;
                XSAttributeDeclaration decl;

                // render first level attributes
                for (int i = 0; i < attList.getLength(); i++) {
                    attr = (XSAttributeUse) attList.item(i);
                    decl = attr.getAttrDeclaration();

                    addAttribute(decl, currentNode, xPath);

                } // for-end

            } // if-end

            // For simple content, attributes go on currentNode, then one more child is added whose
            // path is xPath itself and stands for the element's text value.
            if (node.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE) {

                // Get attributes
                final XSObjectList attList = node.getAttributeUses();

                XSAttributeUse attr;
                XSAttributeDeclaration decl;

                // Get first level attributes
                for (int i = 0; i < attList.getLength(); i++) {
                    attr = (XSAttributeUse) attList.item(i);
                    decl = attr.getAttrDeclaration();

                    addAttribute(decl, currentNode, xPath);
                } /* for-end */

                // Set node data

                final DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(node.getName());
                currentNode.add(elementNode);

                final SchemaNodeData nodeData = new SchemaNodeData(element
                        .getName(), xPath, node
                        .getName());

                // This replaces the type-name user object given to the constructor.
                elementNode.setUserObject(nodeData);

            } // if-end

            // Mixed content recurses into the children, but unlike element-only content it adds no
            // attribute nodes.
            if ((node.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED)
                    || (node.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_ELEMENT)) {

                final XSParticle particle = node.getParticle();

                // indent only grows by one space per level and is passed down. Nothing here reads
                // it.
                addParticle(indent + " ", particle, currentNode, xPath);

            } // if-end

        } // if-end

    }/* addElement */

    
    /**
     * Adds a child xml node
     *
     * @param indent String
     * @param particle XSParticle
     * @param currentNode DefaultMutableTreeNode
     * @param xPath String
     */

    private void addParticle(final String indent, final XSParticle particle,
            final DefaultMutableTreeNode currentNode, final String xPath) {

        // A term may be an element, a model group or a wildcard. Wildcards add nothing.
        final XSTerm term = particle.getTerm();

        if (term instanceof XSElementDeclaration) {

            final XSElementDeclaration current = (XSElementDeclaration) term;

            boolean exit = false;

            final XSTypeDefinition td = current.getTypeDefinition();
            final short category = td.getTypeCategory();

            // Patch to solve recursive problem with CHILD elements in the
            // parent element
            if (category == XSTypeDefinition.COMPLEX_TYPE) {

                // The element is compared with currentNode and every ancestor up to the root. A
                // match on both name and type name stops expansion, so a type that contains itself
                // is not expanded forever. Every node on that path must hold SchemaNodeData.
                DefaultMutableTreeNode parent = currentNode;

                while (true) {
                    final SchemaNodeData nodeData = (SchemaNodeData) parent
                            .getUserObject();

                    final String nameNode = nodeData.getName();
                    final String nameParent = current.getName();

                    final String typeNode = nodeData.getType();
                    final String typeParent = td.getName();

                    if (nameNode.equals(nameParent)
                            && (typeNode == null ? typeParent == null : typeNode.equals(typeParent))) {
                        exit = true;
                        break;

                    } // if-end

                    // The root is the last node checked. Its data is set in buildSchemaTree.
                    if (parent.isRoot()) {
                        break;
                    }

                    parent = (DefaultMutableTreeNode) parent.getParent();

                } // while-end
            } // if-end

            // A complex element that repeats an ancestor gets no node at all, while simple-typed
            // elements are always added.
            if (!exit) {

                final DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(current.getName());
                currentNode.add(elementNode);

                final SchemaNodeData nodeData = new SchemaNodeData(current
                        .getName(), xPath + "/" + current.getName(), td
                        .getName());

                elementNode.setUserObject(nodeData);

                addElement(indent + " ", current, elementNode, xPath + "/"
                        + current.getName());
            } // if-end

        } // if-end

        // Members of sequence, choice and all groups are added directly under currentNode. The
        // group kind and occurrence limits do not appear in the tree.
        if (term instanceof XSModelGroup) {

            final XSModelGroup current = (XSModelGroup) term;

            // get children
            final XSObjectList particles = current.getParticles();

            int i;

            XSParticle auxParticle;

            for (i = 0; i < particles.getLength(); i++) {

                auxParticle = (XSParticle) particles.item(i);

                addParticle(indent + " ", auxParticle, currentNode, xPath);
            } // for-end

        } // if-end

    }/* addParticle */

    /**
     * Rethrows any throwable unchanged without declaring it
     *
     * @param thrown Throwable
     * @return RuntimeException never returns
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(
            final Throwable thrown) throws T {
        // The cast to T is erased at run time, so checked exceptions pass through unchanged. The
        // RuntimeException return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }/* rethrow */

}/* class definition */
