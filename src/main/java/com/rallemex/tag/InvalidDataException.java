/*
 * Thrown by TagReader when a tag has too few bytes left.
 */
package com.rallemex.tag;

import java.io.IOException;

public class InvalidDataException extends IOException {

    public InvalidDataException() {
    }

    public InvalidDataException(String msg) {
        super(msg);
    }
}
