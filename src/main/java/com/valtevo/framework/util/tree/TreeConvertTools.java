/*
 * Turns a flat list of nodes into trees in one pass, whatever order parents and children arrive
 * in. A node whose parent key has not been seen yet is hung under a placeholder parent. When the
 * real parent arrives later, it takes over the placeholder's children and stops being a root. The
 * roots returned are the children of the placeholders left at the end, meaning the nodes whose
 * parent key never appeared as a node key. For example, [B(pid A), A(pid 0)] yields [A], with B as
 * A's child.
 */
package com.valtevo.framework.util.tree;

import com.valtevo.framework.model.Organization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeConvertTools {

    public static List<Node> convertToTree(List<Node> list) {
        Map<String, Node> rootNodes = new HashMap<>();
        Map<String, Node> nodeMap = new HashMap<>(list.size());
        list.forEach(node -> {
            // Must run first: if this key was created earlier as a placeholder parent, it is now a
            // real node and no longer a root container.
            rootNodes.remove(node.getId());
            if (nodeMap.containsKey(node.getId())) {
                Node tempNode = nodeMap.get(node.getId());
                // Takes over the children already gathered by the placeholder so they survive when
                // its map entry is replaced just below.
                node.setChildNodes(tempNode.getChildNodes());
            }
            nodeMap.put(node.getId(), node);
            if (nodeMap.containsKey(node.getPid())) {
                Node parentNode = nodeMap.get(node.getPid());
                parentNode.getChildNodes().add(node);
            } else {
                // The parent has not been seen yet, so a placeholder keyed by pid collects
                // children until the real parent arrives, or stays as a root container if it never
                // does.
                Node tempParentNode = new Node(node.getPid());
                tempParentNode.getChildNodes().add(node);
                nodeMap.put(tempParentNode.getId(), tempParentNode);
                rootNodes.put(tempParentNode.getId(), tempParentNode);
            }
        });
        List<Node> rootNodeList = new ArrayList<>();
        // Root order follows HashMap iteration, not the input order.
        rootNodes.forEach((k, v) -> rootNodeList.addAll(v.getChildNodes()));
        return rootNodeList;
    }

    /**
     * 组织结构树
     */
    public static List<Organization> convertToTree2(List<Organization> list) {
        // Same algorithm as convertToTree, keyed by code instead of id; the placeholder is a bare
        // Organization with only its code set, so getChildren must return a non-null list that can
        // be added to.
        Map<String, Organization> rootNodes = new HashMap<>();
        Map<String, Organization> nodeMap = new HashMap<>(list.size());
        list.forEach(node -> {
            rootNodes.remove(node.getCode());
            if (nodeMap.containsKey(node.getCode())) {
                Organization tempNode = nodeMap.get(node.getCode());
                node.setChildren(tempNode.getChildren());
            }
            nodeMap.put(node.getCode(), node);
            if (nodeMap.containsKey(node.getPid())) {
                Organization parentNode = nodeMap.get(node.getPid());
                parentNode.getChildren().add(node);
            } else {
                Organization tempParentNode = new Organization();
                tempParentNode.setCode(node.getPid());
                tempParentNode.getChildren().add(node);
                nodeMap.put(tempParentNode.getCode(), tempParentNode);
                rootNodes.put(tempParentNode.getCode(), tempParentNode);
            }
        });
        List<Organization> rootNodeList = new ArrayList<>();
        rootNodes.forEach((k, v) -> rootNodeList.addAll(v.getChildren()));
        return rootNodeList;
    }
}
