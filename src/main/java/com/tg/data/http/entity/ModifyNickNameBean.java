package com.tg.data.http.entity;

/**
 * The answer to changing the user's nickname: the name now kept.
 */
public class ModifyNickNameBean {
    public String nickname;
}
