/*
 * Stand-in for the NDI SDK's advanced runtime library (libndi_advanced), which NdiSender loads
 * before its bridge. The real SDK cannot be had here; this library holds nothing, it only has
 * to be there for System.loadLibrary("ndi_advanced").
 */
