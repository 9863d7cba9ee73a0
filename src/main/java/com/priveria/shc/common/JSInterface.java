package com.priveria.shc.common;

/** The object a web page's script calls under the bridge name it was added with; getToken hands back the page's code. */
public abstract class JSInterface {
    public abstract void getToken(String token);
}
