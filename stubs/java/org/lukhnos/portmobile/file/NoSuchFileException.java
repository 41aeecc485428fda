// Stand-in for portmobile (org.lukhnos.portmobile.file.NoSuchFileException), with only the members the app calls.
package org.lukhnos.portmobile.file;

import java.io.IOException;

/**
 * Thrown when a file or directory that is asked for does not exist.
 */
public class NoSuchFileException extends IOException {

    public NoSuchFileException() {
        super();
    }
}
