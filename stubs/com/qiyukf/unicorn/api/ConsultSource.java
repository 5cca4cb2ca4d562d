// Stand-in for NetEase Qiyu's customer-service SDK (com.qiyukf.unicorn), which no registry serves; its chat server cannot be had.
package com.qiyukf.unicorn.api;

/** Where a customer-service conversation was started from. */
public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
