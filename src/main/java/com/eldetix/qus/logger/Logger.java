/*
 * Lazily created singleton that routes every logging overload into one private four-argument log
 * method, tagging each entry with the simple class name of a supplied object or, when none is
 * given, of Logger itself. Throwables are turned into text first, either as their toString or as a
 * full printed stack trace. Creating the instance also installs it as the default
 * uncaught-exception handler, which logs the crash at SEVERE and then ends the process.
 */
package com.eldetix.qus.logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;

public class Logger implements Thread.UncaughtExceptionHandler {
  /**
   * Single shared instance, created on the first getInstance call.
   */
  private static Logger instance;

  /**
   * Get an instance of the logger.
   *
   * @return The logger.
   */
  public static Logger getInstance() {
    // Creating the instance also registers it as the default handler for uncaught exceptions in
    // all threads, so crash handling starts with the first getInstance call.
    if (instance == null) {
      instance = new Logger();
      Thread.setDefaultUncaughtExceptionHandler(instance);
    }
    return instance;
  }

  /**
   * Common sink that every other overload ends at, receiving the level, the text, the tag and an
   * optional throwable.
   */
  private void log(Level level, String msg, String tag, Throwable t) {
  }

  /**
   * With isPrintStack false only t.toString() is passed on and the throwable is dropped; otherwise
   * the whole stack trace is printed into an in-memory buffer and passed on together with t.
   */
  private void log(Level level, Throwable t, boolean isPrintStack, String tag) {
    if (!isPrintStack) {
      log(level, t.toString(), tag, null);
    } else {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      PrintStream ps = new PrintStream(baos);
      t.printStackTrace(ps);
      ps.flush();
      // The PrintStream and this String constructor both use the platform default charset, so the
      // stack trace text converts back unchanged.
      log(level, new String(baos.toByteArray()), tag, t);
    }
  }

  /**
   * The object is used only for its class's simple name as the tag, so passing null throws
   * NullPointerException from getClass.
   */
  public void log(Level level, Object o, Exception e) {
    log(level, e, true, o.getClass().getSimpleName());
  }

  public void log(Level level, Object o, String msg) {
    log(level, msg, o.getClass().getSimpleName(), null);
  }

  public void log(Level level, Object o, Throwable t) {
    log(level, t, true, o.getClass().getSimpleName());
  }

  /*-------------------------------------------------*/
  /*  INFO                                           */
  /*-------------------------------------------------*/
  public void info(String msg) {
    // Overloads without an object are tagged "Logger"; those taking an Object are tagged with that
    // object's class name instead.
    log(Level.INFO, msg, Logger.class.getSimpleName(), null);
  }

  public void info(String msg, Throwable t) {
    log(Level.INFO, msg, Logger.class.getSimpleName(), t);
  }

  public void info(String msg, Object o) {
    log(Level.INFO, msg, o.getClass().getSimpleName(), null);
  }

  public void config(String msg) {
    log(Level.CONFIG, msg, Logger.class.getSimpleName(), null);
  }

  /*-------------------------------------------------*/
  /*  SEVERE                                         */
  /*-------------------------------------------------*/
  public void severe(String msg) {
    log(Level.SEVERE, msg, Logger.class.getSimpleName(), null);
  }

  public void severe(String msg, Throwable t) {
    log(Level.SEVERE, msg, Logger.class.getSimpleName(), t);
  }

  public void severe(String msg, Object o) {
    log(Level.SEVERE, msg, o.getClass().getSimpleName(), null);
  }

  /**
   * Unlike severe(String, Throwable), this records the throwable's full stack trace as the
   * message.
   */
  public void severe(Throwable t, Object o) {
    log(Level.SEVERE, t, true, o.getClass().getSimpleName());
  }

  /*-------------------------------------------------*/
  /*  WARNING                                        */
  /*-------------------------------------------------*/
  public void warning(String msg) {
    log(Level.WARNING, msg, Logger.class.getSimpleName(), null);
  }

  public void warning(String msg, Throwable t) {
    log(Level.WARNING, msg, Logger.class.getSimpleName(), t);
  }

  public void warning(String msg, Object o) {
    log(Level.WARNING, msg, o.getClass().getSimpleName(), null);
  }

  /*-------------------------------------------------*/
  /*  FINE                                           */
  /*-------------------------------------------------*/
  public void fine(String msg) {
    log(Level.FINE, msg, Logger.class.getSimpleName(), null);
  }

  public void fine(String msg, Throwable t) {
    log(Level.FINE, msg, Logger.class.getSimpleName(), t);
  }

  public void fine(String msg, Object o) {
    log(Level.FINE, msg, o.getClass().getSimpleName(), null);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // System.exit(0) ends the whole process with status 0 right after logging, so the crashing
    // thread does not carry on.
    log(Level.SEVERE, ex, true, Logger.class.getSimpleName());
    System.exit(0);
  }
}
