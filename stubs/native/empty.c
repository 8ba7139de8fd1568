/* Stand-in for the device SDK's native libraries (alu, nplayer, play) that StartActivity loads: empty, so that
 * System.loadLibrary finds a library of each name on java.library.path. The build makes lib<name>.so from it. */
