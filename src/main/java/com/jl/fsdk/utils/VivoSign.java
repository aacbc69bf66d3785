/*
 * Builds a signed payment request for the vivo union SDK. getSignature copies the order and role
 * fields into a map and passes it, with the key, to VivoSignUtils.getVivoSign. createPayInfo first
 * computes that signature, then puts the same values, the signature and the openid into a
 * VivoPayInfo builder. The signed map and the builder must carry the same values, so a field added
 * to one belongs in the other.
 */
package com.jl.fsdk.utils;

import com.jl.fsdk.model.OrderBean;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.util.HashMap;

/**
 * vivo自有支付签名
 */
 public class VivoSign {
 
    
    /**
     * The order needs a non-null role info bean, or the role lines below throw
     * NullPointerException.
     */
    public  static String getSignature(OrderBean order,String appid, String accessKey){
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        //以下为订单参数
        stringStringHashMap.put("appId", appid);
        stringStringHashMap.put("cpOrderNumber", order.getCpOrderNumber());
        stringStringHashMap.put("extInfo", order.getExtInfo());
        stringStringHashMap.put("notifyUrl", order.getNotifyUrl());
        stringStringHashMap.put("orderAmount", order.getOrderAmount());
        stringStringHashMap.put("productDesc", order.getProductDesc());
        stringStringHashMap.put("productName", order.getProductName());

        //以下为角色信息
        stringStringHashMap.put("balance", order.getRoleInfoBean().getBalance());
        stringStringHashMap.put("vip", order.getRoleInfoBean().getVip());
        stringStringHashMap.put("level", order.getRoleInfoBean().getLevel());
        stringStringHashMap.put("party", order.getRoleInfoBean().getParty());
        stringStringHashMap.put("roleId", order.getRoleInfoBean().getRoleId());
        stringStringHashMap.put("roleName", order.getRoleInfoBean().getRoleName());
        stringStringHashMap.put("serverName", order.getRoleInfoBean().getServerName());

        // VivoSignUtils turns the whole map into the signature, using accessKey.
        return VivoSignUtils.getVivoSign(stringStringHashMap, accessKey);
    }

    public static  VivoPayInfo createPayInfo(String openid, OrderBean bean,String appId, String appKey){
        // The signature comes from the same bean and appId used in the builder below, so what is
        // sent matches what was signed.
        String signature = getSignature(bean, appId, appKey);
        // Apart from the signature itself, setExtUid(openid) is the only builder value that is not
        // part of the signed map.
        VivoPayInfo payInfo = new  VivoPayInfo.Builder()
                .setAppId(appId)
                .setCpOrderNo(bean.getCpOrderNumber())
                .setExtInfo(bean.getExtInfo())
                .setNotifyUrl(bean.getNotifyUrl())
                .setOrderAmount(bean.getOrderAmount())
                .setProductDesc(bean.getProductDesc())
                .setProductName(bean.getProductName())
                .setBalance(bean.getRoleInfoBean().getBalance())
                .setVipLevel(bean.getRoleInfoBean().getVip())
                .setRoleLevel(bean.getRoleInfoBean().getLevel())
                .setParty(bean.getRoleInfoBean().getParty())
                .setRoleId(bean.getRoleInfoBean().getRoleId())
                .setRoleName(bean.getRoleInfoBean().getRoleName())
                .setServerName(bean.getRoleInfoBean().getServerName())
                .setVivoSignature(signature)
                .setExtUid(openid)
                .build();
        return payInfo;
    }
}
