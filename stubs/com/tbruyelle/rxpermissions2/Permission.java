package com.tbruyelle.rxpermissions2;

/**
 * Replacement for the RxPermissions library's Permission, which no registry reachable here serves:
 * a permission's name and whether it is granted.
 */
public class Permission {
    public final String  name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
