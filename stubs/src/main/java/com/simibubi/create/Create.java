// Stand-in for Create's main class: its shared random.
package com.simibubi.create;

import java.util.Random;

public class Create {
    public static final Random RANDOM = new Random();
}
