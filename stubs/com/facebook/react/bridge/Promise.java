// Stand-in for React Native's Promise: how a module method answers JavaScript later.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}
