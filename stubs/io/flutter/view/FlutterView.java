// Stand-in for the Flutter engine (v1 embedding), not Flutter itself: see README.md.
package io.flutter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The view that Flutter draws into, here a plain coloured view. It also plays the Dart side of
 * the method channels: call() hands a call to the handler of a named channel, and every call
 * that the app sends to Dart is kept in order in sentToDart (channel name, call).
 */
public class FlutterView extends View {
  public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  public final List<Map.Entry<String, MethodCall>> sentToDart = new ArrayList<>();

  public FlutterView(Context context) {
    super(context);
    setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
  }

  /** Draws the view as it is now into a new Bitmap. */
  public Bitmap getBitmap() {
    // This stub draws only the view's background colour, unlike Flutter, whose getBitmap copies
    // the engine's rendered frame; before layout, a zero width or height makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    draw(new Canvas(bitmap));
    return bitmap;
  }

  /** Delivers a call from Dart; a channel without a handler answers notImplemented. */
  public Reply call(String channel, String method, Object arguments) {
    Reply reply = new Reply();
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      reply.notImplemented();
    } else {
      handler.onMethodCall(new MethodCall(method, arguments), reply);
    }
    return reply;
  }

  /** The answer that Dart gets to one call; a call may be answered only once. */
  public static class Reply implements MethodChannel.Result {
    public boolean answered;
    public boolean notImplemented;
    public Object value;
    public String errorCode;
    public String errorMessage;

    private void answer() {
      if (answered) {
        throw new IllegalStateException("Reply already submitted");
      }
      answered = true;
    }

    @Override
    public void success(Object result) {
      answer();
      value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      answer();
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
    }

    @Override
    public void notImplemented() {
      answer();
      notImplemented = true;
    }
  }
}
