/*
 * Abstract SLF4J Logger that holds only a logger name and leaves every logging call to subclasses.
 * Subclasses implement the five levels trace, debug, info, warn and error, each with an enabled
 * check and message overloads, in plain and Marker forms. On deserialization, readResolve swaps
 * the object that was read for the logger that LoggerFactory returns for the same name. A
 * serialized logger therefore comes back as whatever the factory binds at that time, not as a copy
 * of its stored state.
 */
package org.slf4j.helpers;

import java.io.ObjectStreamException;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

/**
 * 
 * A convenient base class with a name field.
 * 
 *
 */
public abstract class NamedLoggerBase implements Logger, Serializable {

    /**
     * A fixed version id means the serialization check compares against this constant rather than
     * a value computed from the class shape, so it does not trip when the class is recompiled.
     */
    private static final long serialVersionUID = 7535258609338176893L;

    /**
     * The name of this <code>Logger</code> instance. This field is accessible
     * by subclasses.
     */
    public String name;

    /**
     * Returns the field as it stands, null if a subclass never set it, and readResolve passes this
     * same value to LoggerFactory.
     */
    public String getName() {
        return name;
    }

    /**
     * Level checks let callers skip building a message when that level is off; every level has one
     * plain check and one Marker check.
     */
    public abstract boolean isTraceEnabled();

    public abstract void trace(String msg);

    /**
     * Format overloads take one argument, two arguments or a varargs array; the fixed one- and
     * two-argument forms spare callers an array allocation on each call.
     */
    public abstract void trace(String format, Object arg);

    public abstract void trace(String format, Object arg1, Object arg2);

    public abstract void trace(String format, Object... argArray);

    /**
     * The Throwable overloads take a plain message, not a format string, and pass the exception
     * alongside it.
     */
    public abstract void trace(String msg, Throwable t);

    /**
     * The Marker overloads mirror the plain ones one for one, with the marker as an extra first
     * parameter.
     */
    public abstract boolean isTraceEnabled(Marker marker);

    public abstract void trace(Marker marker, String msg);

    public abstract void trace(Marker marker, String format, Object arg);

    public abstract void trace(Marker marker, String format, Object arg1, Object arg2);

    public abstract void trace(Marker marker, String format, Object... argArray);

    public abstract void trace(Marker marker, String msg, Throwable t);

    public abstract boolean isDebugEnabled();

    public abstract void debug(String msg);

    public abstract void debug(String format, Object arg);

    public abstract void debug(String format, Object arg1, Object arg2);

    public abstract void debug(String format, Object... argArray);

    public abstract void debug(String msg, Throwable t);

    public abstract boolean isDebugEnabled(Marker marker);

    public abstract void debug(Marker marker, String msg);

    public abstract void debug(Marker marker, String format, Object arg);

    public abstract void debug(Marker marker, String format, Object arg1, Object arg2);

    public abstract void debug(Marker marker, String format, Object... argArray);

    public abstract void debug(Marker marker, String msg, Throwable t);

    public abstract boolean isInfoEnabled();

    public abstract void info(String msg);

    public abstract void info(String format, Object arg);

    public abstract void info(String format, Object arg1, Object arg2);

    public abstract void info(String format, Object... argArray);

    public abstract void info(String msg, Throwable t);

    public abstract boolean isInfoEnabled(Marker marker);

    public abstract void info(Marker marker, String msg);

    public abstract void info(Marker marker, String format, Object arg);

    public abstract void info(Marker marker, String format, Object arg1, Object arg2);

    public abstract void info(Marker marker, String format, Object... argArray);

    public abstract void info(Marker marker, String msg, Throwable t);

    public abstract boolean isWarnEnabled();

    public abstract void warn(String msg);

    public abstract void warn(String format, Object arg);

    /**
     * Here the varargs overload is declared before the two-argument one; declaration order has no
     * effect on which overload a call resolves to.
     */
    public abstract void warn(String format, Object... argArray);

    public abstract void warn(String format, Object arg1, Object arg2);

    public abstract void warn(String msg, Throwable t);

    public abstract boolean isWarnEnabled(Marker marker);

    public abstract void warn(Marker marker, String msg);

    public abstract void warn(Marker marker, String format, Object arg);

    public abstract void warn(Marker marker, String format, Object arg1, Object arg2);

    public abstract void warn(Marker marker, String format, Object... argArray);

    public abstract void warn(Marker marker, String msg, Throwable t);

    public abstract boolean isErrorEnabled();

    public abstract void error(String msg);

    public abstract void error(String format, Object arg);

    public abstract void error(String format, Object arg1, Object arg2);

    public abstract void error(String format, Object... argArray);

    public abstract void error(String msg, Throwable t);

    public abstract boolean isErrorEnabled(Marker marker);

    public abstract void error(Marker marker, String msg);

    public abstract void error(Marker marker, String format, Object arg);

    public abstract void error(Marker marker, String format, Object arg1, Object arg2);

    public abstract void error(Marker marker, String format, Object... argArray);

    public abstract void error(Marker marker, String msg, Throwable t);

    /**
     * Java serialization calls this after the fields are read, and the returned object replaces
     * the one just read, so callers get the factory's logger for getName().
     */
    public Object readResolve() throws ObjectStreamException {
        return LoggerFactory.getLogger(getName());
    }
}
