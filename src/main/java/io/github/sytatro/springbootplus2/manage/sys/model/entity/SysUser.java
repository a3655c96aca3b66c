/*
 * System user with a string id and a username; Lombok supplies the accessors.
 */
package io.github.sytatro.springbootplus2.manage.sys.model.entity;

import lombok.Data;

/** 系统用户 */
@Data
public class SysUser {

    private String id;

    /** 用户名 */
    private String username;
}
