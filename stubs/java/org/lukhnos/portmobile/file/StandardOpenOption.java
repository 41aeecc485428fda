// Stand-in for portmobile (org.lukhnos.portmobile.file.StandardOpenOption), with only the members the app calls.
package org.lukhnos.portmobile.file;

/**
 * How a file is opened: for reading, for writing, and created if it does not exist.
 */
public enum StandardOpenOption {
    READ, WRITE, CREATE
}
