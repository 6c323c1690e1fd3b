// Stand-in written for this project for the Fast Android Networking API: request priority (accepted, not used for ordering).
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
