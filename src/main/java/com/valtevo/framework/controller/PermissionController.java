/*
 * Manages permission resources under /permission: create, edit, visibility toggle, cascading
 * delete and several read views. POST and GET on /findAll map to different methods. deleteAll asks
 * selectAllLeafsByPid for the ids below a node and removes them together with the node in a single
 * deleteAll call. findAllTree builds a two-level tree from the full list. Records with parentId 0
 * become roots, records whose parentId equals a root's id become its children, and deeper records
 * are not attached. The remaining reads pass a role id or a fixed filter to the service and return
 * its list.
 */
package com.valtevo.framework.controller;

import com.valtevo.framework.controller.base.BaseController;
import com.valtevo.framework.exception.BaseErrorCode;
import com.valtevo.framework.model.UPermission;
import com.valtevo.framework.service.PermissionService;
import com.valtevo.framework.vo.ResponseTree;
import com.valtevo.framework.vo.ResultEcho;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/permission")
public class PermissionController extends BaseController {

    @Autowired
    private PermissionService permissionService;
    /**
     * 删除资源及其所有子资源
     */
    @RequestMapping(value = "/deleteAll", method = RequestMethod.POST)
    public Object deleteAll(@RequestBody UPermission uPermission){
        // A missing id is rejected before any query runs.
        if(uPermission.getId()==null){
            return ResultEcho.fail(BaseErrorCode.PARAM_INVALID);
        }
        List<Integer> returnList = new ArrayList<Integer>();
        List<Integer> paramIdList = new ArrayList<Integer>();
        paramIdList.add(uPermission.getId());

        // paramIdList holds the starting id and returnList starts empty. The ids returned by
        // selectAllLeafsByPid are deleted alongside the starting id.
        List<Integer> selectAllLeafsByPid = permissionService.selectAllLeafsByPid(returnList, paramIdList);
        List<Integer> idsList = new ArrayList<Integer>();
        // Both branches delete the starting id. The second puts the returned ids first; for
        // example, start 5 with result [7, 9] deletes [7, 9, 5].
        if(selectAllLeafsByPid.isEmpty()){
            idsList.add(uPermission.getId());
            permissionService.deleteAll(idsList);
        }else{
            idsList.addAll(selectAllLeafsByPid);
            idsList.addAll(paramIdList);
            permissionService.deleteAll(idsList);
        }
        return renderResult();
    }
    /**
     * 查询子资源ID集合返回给前端
     */
    @RequestMapping(value = "/findAll", method = RequestMethod.POST)
    public Object findAll(){
        List<Integer> returnList = new ArrayList<Integer>();
        //用来查询的id集合
        List<Integer> paramIdList = new ArrayList<Integer>();

        // The start list is empty, so the result depends entirely on how selectAllLeafsByPid
        // treats an empty list.
        List<Integer> selectAllLeafsByPid = permissionService.selectAllLeafsByPid(returnList, paramIdList);

        return renderResult(selectAllLeafsByPid);
    }
    /**
     * 资源是否隐藏
     */
    @RequestMapping(value = "/updateOpen", method = RequestMethod.POST)
    public Object updateOpen(@RequestBody UPermission uPermission){
        // permission is treated as an on/off flag, and only the strings "1" and "0" are accepted;
        // null or any other value fails.
        if(uPermission.getId()==null || (!"1".equals(uPermission.getPermission()) && !"0".equals(uPermission.getPermission()))){
            return ResultEcho.fail("资源id、是否开启必须传入");
        }
        // A fresh object carrying only id and permission is sent, so no other field from the
        // request body reaches the update.
        UPermission uper = new UPermission();
        uper.setId(uPermission.getId());
        uper.setPermission(uPermission.getPermission());
        permissionService.updateByPrimaryKeySelective(uper);
        return renderResult();
    }
    
    @PostMapping("/add")
    public Object addInfo(@RequestBody ResponseTree vo) {
        UPermission uPermission = new UPermission();
        Integer pid = vo.getPid();
        // A missing pid defaults to 0, the value findAllTree treats as a root.
        if (pid == null) {
            pid = 0;
        }
        uPermission.setParentId(pid);
        uPermission.setpIcon(vo.getpIcon());
        // The tree's label is stored as pName.
        uPermission.setpName(vo.getLabel());
        uPermission.setUri(vo.getUri());
        uPermission.setTreetype(vo.getTreetype());
        uPermission.setSortnum(vo.getSortnum());
        uPermission.setPermission(vo.getPermission());
        permissionService.insertSelective(uPermission);
        return renderResult();
    }

    @PostMapping("/edit")
    public Object editInfo(@RequestBody ResponseTree vo) {
        // parentId is not copied here, unlike in add; the id from the body selects the record.
        UPermission uPermission = new UPermission();
        uPermission.setId(vo.getId());
        uPermission.setpIcon(vo.getpIcon());
        uPermission.setpName(vo.getLabel());
        uPermission.setUri(vo.getUri());
        uPermission.setTreetype(vo.getTreetype());
        uPermission.setSortnum(vo.getSortnum());
        uPermission.setPermission(vo.getPermission());
        permissionService.updateByPrimaryKeySelective(uPermission);
        return renderResult();
    }


    @GetMapping("/findAll")
    public Object findAllTree() throws Exception {
        //调用service获取资源信息
        List<UPermission> list = permissionService.findAll();
        List<ResponseTree> p=new ArrayList<ResponseTree>();
        for (UPermission uPermission : list) {
            // The record with id 0 is skipped, so it never becomes a root even when its parentId
            // is 0.
            if(uPermission.getId().equals(0)){
                continue;
            }
            // Roots keep the order in which findAll returned them. permission is copied into
            // neither roots nor children.
            if(uPermission.getParentId().equals(0)){
                ResponseTree responseTree = new ResponseTree();
                responseTree.setId(uPermission.getId());
                responseTree.setLabel(uPermission.getpName());
                responseTree.setpIcon(uPermission.getpIcon());
                responseTree.setUri(uPermission.getUri());
                responseTree.setSortnum(uPermission.getSortnum());
                responseTree.setTreetype(uPermission.getTreetype());
                p.add(responseTree);
            }
        }
        // Each root scans the whole list, so children follow list order, and records deeper than
        // the second level never appear.
        for (ResponseTree tree : p) {
            for(UPermission uPermission : list){
                if(uPermission.getParentId().equals(tree.getId())){
                    ResponseTree responseTree=new ResponseTree();
                    responseTree.setId(uPermission.getId());
                    responseTree.setLabel(uPermission.getpName());
                    responseTree.setpIcon(uPermission.getpIcon());
                    responseTree.setUri(uPermission.getUri());
                    responseTree.setSortnum(uPermission.getSortnum());
                    responseTree.setTreetype(uPermission.getTreetype());
                    tree.getChildren().add(responseTree);
                }
            }
        }
        return renderResult(p);
    }
    /**
     * 获取当前用户角色的资源集合
     */
    @GetMapping("/user")
    public Object getPathRole(){
        //上下文中获取用户信息
        Integer rid = getUser().getrId();
        Map<String, String> reqMap = new HashMap<String, String>();
        // The current user's role id is sent as a string, with treetype fixed to "1".
        reqMap.put("rId", rid.toString());
        reqMap.put("treetype", "1");
        List<UPermission> list = permissionService.findByRoleidNew(reqMap);
        return renderResult(list);
    }
    /**
     * 根据角色ID返回按钮集合
     */
    @RequestMapping(value = "/selectPowerByRid", method = RequestMethod.GET)
    public Object selectButtonsByRid(Integer rId) {
        List<String> buttons = permissionService.selectPermissionButtonByRid(rId);
        return renderResult(buttons);
    }
    /**
     * 查询出所有的权限资源，含按钮
     */
    @RequestMapping(value = "/findAllPermission", method = RequestMethod.POST)
    public Object findAllPermission(){
        // The argument is null, so no filter from the request is applied.
        List<UPermission> permissions = permissionService.selectAllPermissionNew(null);
        return renderResult(permissions);
    }
}
