// Stand-in for portmobile (org.lukhnos.portmobile.file.FileVisitResult), with only the members the app calls.
package org.lukhnos.portmobile.file;

/**
 * What a file visitor tells the walk after a file: go on with the next one.
 */
public enum FileVisitResult {
    CONTINUE
}
