/*
 * Wraps a raw List, Set or Map in one Serializable object so BaseEvent can put the collection in a
 * message Bundle and unwrap it on receipt.
 */
package com.selvevel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseSerializableMsg implements Serializable {
    private List mList;
    private Set  mSet;
    private Map  mMap;

    public  List      getList() {
        return mList;
    }

    public  void      setList(List mList) {
        this.mList = mList;
    }

    public  Set       getSet() {
        return mSet;
    }

    public  void      setSet(Set mSet) {
        this.mSet = mSet;
    }

    public  Map       getMap() {
        return mMap;
    }

    public  void      setMap(Map mMap) {
        this.mMap = mMap;
    }
}
