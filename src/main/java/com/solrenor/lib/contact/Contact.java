package com.solrenor.lib.contact;

/**
 * A phone-book entry as uploaded and returned by the IM server: p phone, n name; the server adds u
 * (uid of the registered user), h (head url) and k (the user's name).
 */
public class Contact {
    /**
     * Only p and n have setters; u, h and k are only read back from the server's reply.
     */
    private String p;
    private String n;
    /**
     * A primitive long, so it stays 0 when the server leaves it out.
     */
    private long u;
    private String h;
    private String k;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public long getU() {
        return u;
    }

    public String getH() {
        return h;
    }

    public String getK() {
        return k;
    }
}
