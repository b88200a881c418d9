/*
 * Replays a script of channel calls and lifecycle steps against the running app and prints what
 * came of each, asserting nothing. run dispatches the lines in order; after each one printReplies
 * prints and drops the replies answered so far, and printSentToDart prints the calls to Dart past
 * the printed cursor. A reply not yet answered stays in waiting and is printed after a later line.
 */
package com.valdator.mk_app;

import io.flutter.plugin.common.MethodCall;
import io.flutter.view.FlutterView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The start, not one of the tests: Android starts the app, then Dart's calls are read from the
 * file that -Dcalls names, one a line:
 * <pre>
 *   appmanager METHOD {json}   admanager METHOD {json}   delivers the call, the JSON object as a Map
 *   idle MS                                              runs the main looper over MS ms of clock
 *   background                 foreground                stops or restarts the activity
 * </pre>
 * After each line it prints the replies that came and the calls that the app sent to Dart; a
 * byte[] argument prints as its length and is written to target/METHOD-N.jpg.
 * mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dcalls=examples/calls.txt
 */
public class AppHost extends AndroidHost {
  /**
   * Replies still to print, each with the method name to show; the LinkedHashMap keeps call order,
   * so answers print in the order the calls were made.
   */
  private final Map<FlutterView.Reply, String> waiting = new LinkedHashMap<>();
  /**
   * Count per method of the images written so far, giving each new byte[] the next number in its
   * file name.
   */
  private final Map<String, Integer> images = new HashMap<>();
  /**
   * Index in sentToDart of the first call not yet printed; it only grows.
   */
  private int printed;

  @Test
  public void run() throws Exception {
    // Without -Dcalls the property is null and Paths.get throws NullPointerException before any
    // line runs.
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
      line = line.trim();
      // Blank lines and lines starting with # are skipped without being echoed.
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      System.out.println("> " + line);
      // At most three parts, so the JSON may hold spaces: admanager showFeedAd {"type": 1, "x":
      // 0.0} gives the channel word, the method and the whole object. A command missing its second
      // word, such as a bare idle, throws ArrayIndexOutOfBoundsException.
      String[] words = line.split(" ", 3);
      switch (words[0]) {
        case "appmanager":
        case "admanager":
          // With no third part the call carries null arguments; text that is not a JSON object
          // makes JSONObject throw JSONException and ends the run.
          Object arguments = words.length > 2 ? toMap(new JSONObject(words[2])) : null;
          // The channel name is the shared prefix plus the first word, the same as APP or AD; the
          // reply is queued whether or not it is answered already.
          waiting.put(flutter.call("mk.valdator.com/" + words[0], words[1], arguments), words[1]);
          break;
        case "idle":
          // idle 0 runs only the tasks already due.
          idle(Long.parseLong(words[1]));
          break;
        case "background":
          // Stops without destroying, so a later foreground line can restart the same activity;
          // for onBackground to reach Dart, follow it with an idle line longer than
          // ProcessLifecycleOwner's 700 ms delay, as foregroundAndBackgroundReachDart does with
          // 1000.
          controller.pause().stop();
          break;
        case "foreground":
          controller.restart().resume();
          break;
        default:
          // Lines before this one have already run and printed; the rest of the file is not read.
          throw new IllegalArgumentException("not a call: " + line);
      }
      // Printing after every line ties each reply and call to the line that let it happen.
      printReplies();
      printSentToDart();
    }
  }

  /** JSON numbers with a decimal point come as Double, others as Integer. */
  private static Map<String, Object> toMap(JSONObject json) throws Exception {
    Map<String, Object> map = new HashMap<>();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      // json.get keeps org.json's own types: nested objects stay JSONObject, arrays JSONArray, and
      // a JSON null is JSONObject.NULL rather than Java null.
      map.put(key, json.get(key));
    }
    return map;
  }

  private void printReplies() {
    // The explicit iterator lets answered entries be removed while looping; unanswered ones stay
    // for a later line.
    for (Iterator<Map.Entry<FlutterView.Reply, String>> it = waiting.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<FlutterView.Reply, String> entry = it.next();
      FlutterView.Reply reply = entry.getKey();
      if (!reply.answered) {
        continue;
      }
      // notImplemented wins over an error code, and any other answered reply prints as success,
      // even with a null value.
      String answer = reply.notImplemented ? "notImplemented"
          : reply.errorCode != null ? "error " + reply.errorCode + " " + reply.errorMessage
          : "success " + reply.value;
      System.out.println("  reply to " + entry.getValue() + ": " + answer);
      it.remove();
    }
  }

  private void printSentToDart() throws Exception {
    // Starting at printed prints each call once, though sentToDart grows over the whole run.
    for (; printed < flutter.sentToDart.size(); printed++) {
      Map.Entry<String, MethodCall> sent = flutter.sentToDart.get(printed);
      MethodCall call = sent.getValue();
      Object arguments = call.arguments;
      if (arguments instanceof byte[]) {
        // merge starts a method at 1 and adds 1 per image, so two onAdScreenshot images become
        // onAdScreenshot-1.jpg and onAdScreenshot-2.jpg.
        int n = images.merge(call.method, 1, Integer::sum);
        File file = new File("target", call.method + "-" + n + ".jpg");
        // Files.write does not create target, so the folder must exist; a file of the same name
        // from an earlier run is replaced.
        Files.write(file.toPath(), (byte[]) arguments);
        // Only the printed text is replaced; the call in sentToDart keeps its bytes.
        arguments = ((byte[]) arguments).length + " bytes, " + file;
      }
      System.out.println("  to Dart on " + sent.getKey() + ": " + call.method + " " + arguments);
    }
  }
}
