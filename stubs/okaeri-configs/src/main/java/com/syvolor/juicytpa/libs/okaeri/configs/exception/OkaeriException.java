// Replacement for okaeri-configs: the single unchecked exception for config failures.
package com.syvolor.juicytpa.libs.okaeri.configs.exception;

public class OkaeriException extends RuntimeException {

    public OkaeriException(String message) {
        super(message);
    }

    public OkaeriException(String message, Throwable cause) {
        super(message, cause);
    }
}
