/*
 * Tree node with an id and a parent id pid; both constructors start it with an empty child list.
 */
package com.valtevo.framework.util.tree;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 树节点
 */
@Data
@NoArgsConstructor
public class Node {
    private String id;
    private String pid;
    private List<Node> childNodes = new ArrayList<>();

    public Node(String id) {
        this.id = id;
    }
}
