/*
 * Declares pluggable login hooks: one checks submitted login data against a user record, and two
 * react to a successful or failed login.
 */
package io.github.sytatro.springbootplus2.manage.login.service;

import io.github.sytatro.springbootplus2.core.config.error.ErrorException;
import io.github.sytatro.springbootplus2.manage.login.model.dto.LoginDTO;
import io.github.sytatro.springbootplus2.manage.sys.model.entity.SysUser;

/**
 * Every hook takes the login DTO and the SysUser; only the failure hook also gets the
 * ErrorException.
 */
public interface LoginHandler {

    /**
     * 登录校验
     */
    void validate(LoginDTO loginDTO, SysUser sysUser);

    /**
     * 登录成功之后
     */
    void success(LoginDTO loginDTO, SysUser sysUser);

    /**
     * 登录失败之后
     */
    void fail(LoginDTO loginDTO, SysUser sysUser, ErrorException errorException);

}
