package com.peltanor.xreportdes.schema;

import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Is in charge of taking the information from a DOM XML structure and using it to build the schema tree representation.
 */
public final class SchemaTreeBuilder {
	// Dictionary of nodes inserted in the tree

	private Hashtable nodeIndex;

	/**
	 * Builds a tree representing the content of the DOM
	 *
	 * @param document Document to read
	 * @param root     Tree where to store the document structure
	 */
	public final void buildTree(Document document,
			DefaultMutableTreeNode root) {
		// A new index per build lets the builder be reused. Keys are paths, so repeated elements
		// merge into a single tree node.
		nodeIndex = new Hashtable();

		// Falls back to the first child but takes the first element node, skipping comments or
		// processing instructions before it.
		Node child = document.getChildNodes().item(0);

		NodeList list = document.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE) {
				child = node;

				break;
			}
		}

		String path = "/" + child.getNodeName();

		// The tree root holds the document element with path such as "/Root". Because addNode gets
		// root=true, its attributes and children attach directly to the tree root.
		root.setUserObject(new SchemaNode(child.getNodeName(), path, "dummy"));

		addNode(child, root, "", true);
	}

	/**
	 * Adds a node and its descendants to the document tree reference.
	 *
	 * @param xmlElement DOM node from the XML file
	 * @param dataNode   Corresponding tree node
	 * @param path       Node's path in the document
	 * @param root       is a root
	 */
	private void addNode(Node xmlElement, DefaultMutableTreeNode dataNode, String path, boolean root) {
		DefaultMutableTreeNode childNode;
		Node node;

		DefaultMutableTreeNode currentNode = dataNode;

		// With an empty path this gives "/Root". It is used only for non-root nodes.
		String xmlPath = path + "/" + xmlElement.getNodeName();

		if (!root) {
			// Example: <a><b x="1"/><b><c/></b></a> yields one node /a/b holding both @x and c.
			if (nodeIndex.containsKey(xmlPath)) {
// The node exists, load it as the current node
				currentNode = (DefaultMutableTreeNode) nodeIndex.get(xmlPath);
			} else {
				childNode = new DefaultMutableTreeNode();
				childNode.setUserObject(new SchemaNode(xmlElement.getNodeName(), xmlPath, "dummy"));

				dataNode.add(childNode);
				nodeIndex.put(xmlPath, childNode);
				currentNode = childNode;
			}
		}

		NamedNodeMap attr = xmlElement.getAttributes();
		short type;

		if (attr != null) {
			for (int i = 0; i < attr.getLength(); i++) {
				node = attr.item(i);
				type = node.getNodeType();

				if (type == Node.ATTRIBUTE_NODE) {
					// Example attribute path: "/Root/item/@id".
					attributeNode(path + "/" + xmlElement.getNodeName(), node, currentNode);
				}
			}
		}

		NodeList list = xmlElement.getChildNodes();

		if (list != null) {
			for (int i = 0; i < list.getLength(); i++) {
				/**
				 * get the node from the list
				 */
				node = list.item(i);

				type = node.getNodeType();

				if (type == Node.ELEMENT_NODE) {
					// Child paths come from the stored tree node path, so the children of a merged
					// node extend the same path.
					addNode(node, currentNode, ((SchemaNode) currentNode.getUserObject()).getPath(), false);
				}
			}
		}
	}

	/**
	 * Integrates attribute values as branches in the tree structure.
	 *
	 * @param path       Path of the element owning the attribute.
	 * @param attribute  Attribute node.
	 * @param attrNode   Tree node where the values are displayed.
	 */
	private void attributeNode(String path, Node attribute, DefaultMutableTreeNode attrNode) {
		DefaultMutableTreeNode child;
		String attrPath = path + "/@" + attribute.getNodeName();

		// Repeated attributes on the same path are skipped.
		if (nodeIndex.containsKey(attrPath)) {
			// node is there, do nothing
		} else {
			// The String user object is replaced by a SchemaNode below.
			child = new DefaultMutableTreeNode(attribute.getNodeName());
			attrNode.add(child);
			nodeIndex.put(attrPath, child);

			SchemaNode schemaNode = new SchemaNode(attribute.getNodeName(), attrPath, "dummy");

			schemaNode.setAttribute(true);

			child.setUserObject(schemaNode);
		}
	}
}
