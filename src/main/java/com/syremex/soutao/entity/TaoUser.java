package com.syremex.soutao.entity;

/**
 * 淘宝登录的用户实体类
 * 
 */
public class TaoUser extends UserInfo {

}
