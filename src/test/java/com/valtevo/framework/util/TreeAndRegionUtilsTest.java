/*
 * Tests the tree builders and the region code trimmer. Each tree test gives a flat list, often
 * with children listed before their parents, and checks which items become roots and where each
 * item hangs.
 */
package com.valtevo.framework.util;

import static org.assertj.core.api.Assertions.assertThat;

import com.valtevo.framework.model.Organization;
import com.valtevo.framework.util.tree.Node;
import com.valtevo.framework.util.tree.TreeConvertTools;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TreeAndRegionUtilsTest {

    private static Node node(String id, String pid) {
        Node n = new Node(id);
        n.setPid(pid);
        return n;
    }

    private static Organization org(String code, String pid) {
        Organization o = new Organization();
        o.setCode(code);
        o.setPid(pid);
        return o;
    }

    @Test
    void convertToTreeTakesChildrenBeforeTheirParents() {
        List<Node> roots = TreeConvertTools.convertToTree(
                new ArrayList<>(List.of(node("c", "b"), node("d", "a"), node("b", "a"), node("a", "0"))));
        assertThat(roots).extracting(Node::getId).containsExactly("a");
        assertThat(roots.get(0).getChildNodes()).extracting(Node::getId).containsExactlyInAnyOrder("d", "b");
        Node b = roots.get(0).getChildNodes().stream().filter(n -> n.getId().equals("b")).findFirst().get();
        assertThat(b.getChildNodes()).extracting(Node::getId).containsExactly("c");
    }

    @Test
    void convertToTree2BuildsTheRegionTree() {
        List<Organization> roots = TreeConvertTools.convertToTree2(
                List.of(org("540121", "540100"), org("540100", "540000"), org("540000", "0")));
        assertThat(roots).extracting(Organization::getCode).containsExactly("540000");
        Organization city = roots.get(0).getChildren().get(0);
        assertThat(city.getCode()).isEqualTo("540100");
        assertThat(city.getChildren()).extracting(Organization::getCode).containsExactly("540121");
    }

    /**
     * Plain fields without accessors. TreePermissionUtils fills children on these objects in
     * place.
     */
    static class Item {
        Integer id;
        Integer parentId;
        List<Item> children;

        Item(Integer id, Integer parentId) {
            this.id = id;
            this.parentId = parentId;
        }
    }

    @Test
    void treePermissionUtilsHangsTheBodyUnderTheRoots() {
        Item root = new Item(1, 0);
        Item leaf = new Item(3, 2);
        List<Item> tree = new TreePermissionUtils<>(List.of(root),
                List.of(leaf, new Item(2, 1), new Item(4, 1), new Item(5, 9), new Item(6, null))).getTree();
        assertThat(tree).containsExactly(root);
        assertThat(root.children).extracting(i -> i.id).containsExactly(2, 4);
        assertThat(root.children.get(0).children).containsExactly(leaf);
        // A body node with no children gets an empty list, not null.
        assertThat(leaf.children).isEmpty();
        // With an empty body, getTree returns null rather than the roots alone.
        assertThat(new TreePermissionUtils<>(List.of(root), List.of()).getTree()).isNull();

        // A parent cycle in the body ends: each body node is attached once.
        Item top = new Item(1, 0);
        // Shares id 1 with the root but names 2 as its parent, so it hangs under 2 and gets no
        // children of its own.
        Item again = new Item(1, 2);
        new TreePermissionUtils<>(List.of(top), List.of(new Item(2, 1), again)).getTree();
        assertThat(top.children.get(0).children).containsExactly(again);
        assertThat(again.children).isEmpty();
    }

    @Test
    void xzqhInfoCutsTheRegionCodeToItsLevel() {
        // Six-digit codes come back cut to 2, 4 or 6 digits: "540000" gives "54", "540100" gives
        // "5401", and "540121" stays whole.
        assertThat(XzqhUtils.returnXzqhInfo("540000")).isEqualTo("54");
        assertThat(XzqhUtils.returnXzqhInfo("540100")).isEqualTo("5401");
        assertThat(XzqhUtils.returnXzqhInfo("540121")).isEqualTo("540121");
    }
}
