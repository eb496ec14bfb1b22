/*
 * Does the same in-place tree building as the Integer version, but keyed by String. Each element's
 * class must declare code, pid and children fields, and the code and pid values are turned into
 * strings, with null staying null. getTree fills the children of every root from bodyList
 * recursively and returns rootList itself, or null when bodyList is null or empty. The main method
 * builds a small region hierarchy and prints it as pretty JSON.
 */
package com.valtevo.framework.util;

import cn.hutool.json.JSONUtil;

import com.google.common.collect.Lists;
import com.valtevo.framework.model.Organization;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TreeToolUtils<T> {

    private List<T> rootList;
    private List<T> bodyList;

    public TreeToolUtils(List<T> rootList, List<T> bodyList) {
        this.rootList = rootList;
        this.bodyList = bodyList;
    }

    public List<T> getTree() {
        if (bodyList == null || bodyList.isEmpty()) {
            return null;
        }
        // Codes of elements already attached, mapped to their pid. A code found here is skipped,
        // so each element joins at most one parent per build.
        Map<String, String> map = new LinkedHashMap<>(bodyList.size());
        rootList.forEach(beanTree -> getChild(beanTree, map));
        return rootList;
    }

    public void getChild(T beanTree, Map<String, String> map) {
        try {
            Class<?> bClass = beanTree.getClass();

            List<T> childList = Lists.newArrayList();

            bodyList.stream().filter(t -> {
                Class<?> tClass = t.getClass();
                try {
                    Field field = tClass.getDeclaredField("code");
                    field.setAccessible(true);
                    // Objects.toString(x, null) keeps a null code as null instead of the text
                    // "null".
                    String code = Objects.toString(field.get(t), null);
                    return !map.containsKey(code);
                } catch (NoSuchFieldException | IllegalAccessException e1) {
                    e1.printStackTrace();
                }
                return false;
            }).filter(t -> {
                Class<?> aClass = t.getClass();
                try {
                    Field field = aClass.getDeclaredField("pid");
                    field.setAccessible(true);
                    String pid = Objects.toString(field.get(t), null);

                    Field codeField = bClass.getDeclaredField("code");
                    codeField.setAccessible(true);
                    String code = Objects.toString(codeField.get(beanTree), null);
                    // A null pid never matches, so an element without a parent code is never
                    // attached as a child.
                    return pid != null && pid.equals(code);
                } catch (NoSuchFieldException | IllegalAccessException e1) {
                    e1.printStackTrace();
                }
                return false;
            }).forEach(t -> {
                Class<?> aClass = t.getClass();
                try {
                    Field field = aClass.getDeclaredField("pid");
                    field.setAccessible(true);
                    String pid = Objects.toString(field.get(t), null);

                    Field codeField = aClass.getDeclaredField("code");
                    codeField.setAccessible(true);
                    String code = Objects.toString(codeField.get(t), null);

                    // Put in the map before the recursive call, so the subtree below cannot attach
                    // this element again.
                    map.put(code, pid);
                    getChild(t, map);
                    childList.add(t);
                } catch (NoSuchFieldException | IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            });

            Field children = bClass.getDeclaredField("children");
            children.setAccessible(true);
            // Replaces whatever the node's children field held, so a leaf ends up with an empty
            // list rather than null.
            children.set(beanTree, childList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Root 540000 is also in bodyList, but its pid 100000 matches no code, so it is never
     * attached. The result is 540000 with children 540100 and 540300, 540100 with child 540121,
     * and 540121 with child 540121206.
     */
    public static void main(String[] args) {
        Organization beanTree1 = new Organization();
        beanTree1.setCode("540000");
        beanTree1.setLabel("西藏省");
        beanTree1.setPid("100000");

        Organization beanTree2 = new Organization();
        beanTree2.setCode("540100");
        beanTree2.setLabel("拉萨市");
        beanTree2.setPid("540000");

        Organization beanTree3 = new Organization();
        beanTree3.setCode("540300");
        beanTree3.setLabel("昌都市");
        beanTree3.setPid("540000");

        Organization beanTree4 = new Organization();
        beanTree4.setCode("540121");
        beanTree4.setLabel("林周县");
        beanTree4.setPid("540100");

        Organization beanTree5 = new Organization();
        beanTree5.setCode("540121206");
        beanTree5.setLabel("阿朗乡");
        beanTree5.setPid("540121");

        List<Organization> rootList = new ArrayList<>();
        rootList.add(beanTree1);

        List<Organization> bodyList = new ArrayList<>();
        bodyList.add(beanTree1);
        bodyList.add(beanTree2);
        bodyList.add(beanTree3);
        bodyList.add(beanTree4);
        bodyList.add(beanTree5);

        TreeToolUtils<Organization> utils = new TreeToolUtils<>(rootList, bodyList);

        List<Organization> tree = utils.getTree();
        System.out.println(JSONUtil.toJsonPrettyStr(tree));
    }

}
