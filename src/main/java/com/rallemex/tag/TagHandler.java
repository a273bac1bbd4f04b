/*
 * Callback that a TagReader calls with tag types and optional data.
 */
package com.rallemex.tag;

import java.io.IOException;

public interface TagHandler {

    public void setTagReader( TagReader reader );

    public void handle(int type) throws IOException;

    public void handle(int type, Object data) throws IOException;

}
