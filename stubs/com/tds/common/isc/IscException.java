// Stand-in for another SDK's ISC module, which can't be had here.
package com.tds.common.isc;

public class IscException extends Exception {
    public IscException(String message) {
        super(message);
    }
}
