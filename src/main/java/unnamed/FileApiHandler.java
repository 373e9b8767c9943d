/*
 * Answers channel messages with one of three operations chosen by kind: 0 passes an id to the
 * service's bound handler, 1 lists asset names under a path, and any other kind builds a path
 * inside the app's asset directory. Each reply is a list: one element holding the result on
 * success, or three elements describing the error. Arguments are read and cast before the try, so
 * a missing or wrong-typed argument throws out of onMessage instead of becoming an error reply.
 */
package unnamed;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileApiHandler implements BasicMessageChannel.MessageHandler {

  public final int kind;
  public final FileApi service;

  public FileApiHandler(FileApi service, int kind) {
    this.kind = kind;
    this.service = service;
  }

  @Override
  public final void onMessage(Object message, BasicMessageChannel.Reply reply) {
    switch (this.kind) {
      case 0: {
        List<Object> args = (List<Object>) message;
        Object idObj = args.get(0);
        // getClass() forces a NullPointerException on a null id before unboxing; being outside the
        // try, it is not turned into an error reply.
        idObj.getClass();
        long id = (Long) idObj;
        List wrapList;
        try {
          FileApiBinding binding = this.service.binding;
          ((IdHandler) binding.handler).handle(id, (AssetScope) binding.scope);
          // The handler returns nothing, so success is the one-element list [null].
          wrapList = ListUtils.singleton(null);
        } catch (Throwable throwable) {
          // ChannelError keeps its own code, message and details; any other throwable becomes
          // [simple class name, toString, cause and stack trace text].
          if (throwable instanceof ChannelError) {
            ChannelError error = (ChannelError) throwable;
            wrapList =
                ListUtils.of(
                    new Object[] {error.code, error.message, error.details});
          } else {
            wrapList =
                ListUtils.of(
                    new String[] {
                      throwable.getClass().getSimpleName(),
                      throwable.toString(),
                      "Cause: "
                          + throwable.getCause()
                          + ", Stacktrace: "
                          + Log.getStackTraceString(throwable)
                    });
          }
        }
        reply.reply(wrapList);
        return;
      }
      case 1: {
        List<Object> args = (List<Object>) message;
        Object scopeObj = args.get(0);
        scopeObj.getClass();
        AssetScope scope = (AssetScope) scopeObj;
        Object pathObj = args.get(1);
        pathObj.getClass();
        String path = (String) pathObj;
        List wrapList;
        try {
          FileApi listService = this.service;
          // This null check on the service sits inside the try, so a null service produces an
          // error reply.
          listService.getClass();

          List<String> entries;
          try {
            // AssetManager.list gives the names directly under path; a null array becomes an empty
            // list, so the reply list itself is never null.
            String[] list = scope.assetManager.list(path);
            if (list == null) {
              entries = new ArrayList<>();
            } else {
              entries = Arrays.asList(list);
            }
          } catch (IOException e) {
            // Only the message is kept, so the error reply reports RuntimeException with a null
            // cause rather than the IOException.
            throw new RuntimeException(e.getMessage());
          }
          wrapList = ListUtils.singleton(entries);

        } catch (Throwable throwable) {
          if (throwable instanceof ChannelError) {
            ChannelError error = (ChannelError) throwable;
            wrapList =
                ListUtils.of(
                    new Object[] {error.code, error.message, error.details});
          } else {
            wrapList =
                ListUtils.of(
                    new String[] {
                      throwable.getClass().getSimpleName(),
                      throwable.toString(),
                      "Cause: "
                          + throwable.getCause()
                          + ", Stacktrace: "
                          + Log.getStackTraceString(throwable)
                    });
          }
        }
        reply.reply(wrapList);
        return;
      }
      default: {
        List<Object> args = (List<Object>) message;
        Object scopeObj = args.get(0);
        scopeObj.getClass();
        AssetScope scope = (AssetScope) scopeObj;
        Object pathObj = args.get(1);
        pathObj.getClass();
        String path = (String) pathObj;
        List wrapListPath;
        try {
          // A null link anywhere in this chain throws NullPointerException inside the try and is
          // sent back as an error reply.
          String assetsDir = scope.loaderRef.flutterLoader.flutterApplicationInfo.flutterAssetsDir;
          // Example: directory flutter_assets and path images/a.png give
          // flutter_assets/images/a.png with Android's / separator.
          wrapListPath = ListUtils.singleton(assetsDir + File.separator + path);

        } catch (Throwable throwable) {
          if (throwable instanceof ChannelError) {
            ChannelError error = (ChannelError) throwable;
            wrapListPath =
                ListUtils.of(
                    new Object[] {error.code, error.message, error.details});
          } else {
            wrapListPath =
                ListUtils.of(
                    new String[] {
                      throwable.getClass().getSimpleName(),
                      throwable.toString(),
                      "Cause: "
                          + throwable.getCause()
                          + ", Stacktrace: "
                          + Log.getStackTraceString(throwable)
                    });
          }
        }
        reply.reply(wrapListPath);
        return;
      }
    }
  }
}
