package com.alvadex.space.bean;

/**
 * Sign-up and reset steps; they read only message, error and data.token.
 */
public class Register_Signup1 extends LoginSuccessBean {
}
