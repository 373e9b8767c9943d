package io.flutter.view;

// Stand-in for a Flutter engine view class that the app names only as a parameter type.
public class d {
}
