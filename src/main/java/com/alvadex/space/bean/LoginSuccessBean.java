/*
 * Models the login reply: an error code, a message and one data object holding the member's
 * profile strings and a token. Register_Signup1 extends this class unchanged, so any field added
 * or renamed here changes the sign-up and reset replies as well.
 */
package com.alvadex.space.bean;

/**
 * Response of ?c=apiLogin&m=doLogin.
 */
public class LoginSuccessBean {

    private int error;
    private String message;
    private DataBean data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Field names are the JSON keys as they stand, as PayBean's SerializedName on package
         * shows; renaming one without such an annotation breaks the match.
         */
        private String avatar_url;
        private String phone;
        /**
         * location_id and member_id are strings, not numbers, so comparisons must use equals on
         * text.
         */
        private String location_id;
        private String member_id;
        private String first_name;
        private String email;
        private String last_name;
        private String nick_name;
        /**
         * Token string; it stays null if the reply omits it, so check it before storing or sending
         * it.
         */
        private String token;

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getPhone() {
            return phone;
        }

        public String getLocation_id() {
            return location_id;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getEmail() {
            return email;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getToken() {
            return token;
        }
    }
}
