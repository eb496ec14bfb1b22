/*
 * Builds a tree in place from flat lists by reflection, so each element's class must declare an
 * Integer id, an Integer parentId and a children field. getTree walks every root, and getChild
 * collects the body elements whose parentId equals the node's id, recurses into each one, then
 * sets the node's children to that list. A map shared across the whole build stops an element from
 * being attached twice.
 */
package com.valtevo.framework.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreePermissionUtils<T> {

    /**
     * Top-level nodes; the same list is returned with its children filled in.
     */
    private List<T> rootList;

    private List<T> bodyList;

    public TreePermissionUtils(List<T> rootList, List<T> bodyList) {
        this.rootList = rootList;
        this.bodyList = bodyList;
    }

    public List<T> getTree() {
        if (bodyList == null || bodyList.isEmpty()) {
            return null;
        }
        // Maps each attached id to its parentId. Only the keys are read, to skip elements that are
        // already placed.
        Map<Integer, Integer> map = new LinkedHashMap<>(bodyList.size());
        rootList.forEach(beanTree -> getChild(beanTree,map));

        return rootList;
    }

    public void getChild(T beanTree, Map<Integer, Integer> map) {
        try {
            Class<?> bClass = beanTree.getClass();

            List<T> childList = new ArrayList<>();

            // The stream passes each element through both filters and the forEach before taking
            // the next one, so ids added during a recursive call are seen by later elements.
            // Example: roots [A id 1] and body [A(1,0), B(2,1), C(3,2)] give A.children [B] and
            // B.children [C].
            bodyList.stream().filter(t -> {
                Class<?> tClass = t.getClass();
                try {
                    // getDeclaredField sees only fields declared on the element's own class, not
                    // inherited ones; a missing field prints a trace and drops the element.
                    Field field = tClass.getDeclaredField("id");
                    field.setAccessible(true);
                    Integer id = (Integer) field.get(t);
                    return !map.containsKey(id);
                } catch (NoSuchFieldException | IllegalAccessException e1) {
                    e1.printStackTrace();
                }
                return false;
            }).filter(t -> {
                Class<?> aClass = t.getClass();
                try {
                    Field field = aClass.getDeclaredField("parentId");
                    field.setAccessible(true);
                    Integer parentId = (Integer) field.get(t);

                    Field idField = bClass.getDeclaredField("id");
                    idField.setAccessible(true);
                    Integer id = (Integer) idField.get(beanTree);

                    return id.equals(parentId);
                } catch (NoSuchFieldException | IllegalAccessException e1) {
                    e1.printStackTrace();
                }
                return false;
            }).forEach(t -> {
                Class<?> aClass = t.getClass();
                try {
                    Field field = aClass.getDeclaredField("id");
                    field.setAccessible(true);
                    Integer id = (Integer) field.get(t);

                    Field parentIdField = aClass.getDeclaredField("parentId");
                    parentIdField.setAccessible(true);
                    Integer parentId = (Integer) parentIdField.get(t);

                    // Recorded before recursing, so deeper calls cannot pick this element up
                    // again.
                    map.put(id, parentId);
                    getChild(t, map);
                    childList.add(t);
                } catch (NoSuchFieldException | IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            });

            Field children = bClass.getDeclaredField("children");
            children.setAccessible(true);
            children.set(beanTree, childList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
