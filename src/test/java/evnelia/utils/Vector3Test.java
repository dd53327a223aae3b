/*
 * Checks that the angle between a vector and itself is zero within 1e-6; these components are one
 * input where the computed cosine can round above one.
 */
package evnelia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Vector3Test {

    @Test
    void parallelVectorsMakeNoAngleEvenWhenRoundingPushesTheCosineOverOne() {
        Vector3 v = new Vector3(0.9637047970232077, 0.9398653887819098, 0.9471949176631939);
        assertEquals(0.0, Vector3.angle(v, v).toDegrees(), 1e-6);
    }
}
