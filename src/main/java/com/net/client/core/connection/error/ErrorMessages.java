/*
 * Maps connection error codes to user-facing Chinese messages. Only -1 and -101 through -106 have
 * their own text; any other code, such as -107 or 0, gets the generic fallback.
 */
package com.net.client.core.connection.error;

public class ErrorMessages {

    public static String describeError(int code) {
        switch(code){
            case -1:
                return "数据连接关闭";
            case -101:
                return "网络不可用!";
            case -102:
                return "网络超时，请稍后重试！";
            case -103:
                return "网络断开，请稍后重试！";
            case -104:
                return "无网络信号或者网络信号不稳定，请稍后重试！";
            case -105:
                return "网络无法连接成功，请稍后重试！";
            case -106:
                return "与服务器认证失败";
            default:
                break;
        }
        return "其他错误！";
    }
}
