/*
 * Login request holding a username and a password, with Lombok-generated accessors.
 */
package io.github.sytatro.springbootplus2.manage.login.model.dto;

import lombok.Data;

/** 登录参数 */
@Data
public class LoginDTO {

    private String username;

    private String password;
}
