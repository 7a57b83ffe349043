/*
 * Pairs each code ApiRequest uses with a message: 200 and 204 are matched against response codes,
 * and 400 and 401 are reported to callbacks as errors.
 */
package cn.zalritra.restlib.request;

// 返回状态码提示信息
public enum ResultCode {
    HTTP_OK(200, ""),
    HTTP_SERVER_UPGRADE(204, "后台维护升级"),
    HTTP_UNDEFINE(400, "网络连接不可用，请稍后再试"),
    HTTP_JSON_ERROR(401, "数据解析异常");

    private int code;
    private String desc;

    ResultCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int value() {
        return this.code;
    }

    public String desc() {
        return desc;
    }
}
