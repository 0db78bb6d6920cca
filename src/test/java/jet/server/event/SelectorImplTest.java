/*
 * Checks SelectorImpl's per-type switches, its limits and its text form. Types 63 and 64 sit on
 * either side of a multiple of 64, so both sides must switch independently.
 */
package jet.server.event;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SelectorImplTest{

  @Test
  void typesOnBothSidesOfTheUnitBoundary(){
    // Size 130 gives types 0 to 129.
    SelectorImpl selector = new SelectorImpl("t", 130);
    selector.enable(63);
    selector.enable(64);
    selector.enable(129);
    assertTrue(selector.select(63) && selector.select(64) && selector.select(129));
    assertFalse(selector.select(0) || selector.select(65) || selector.select(127));

    selector.disable(64);
    assertTrue(selector.select(63));
    assertFalse(selector.select(64));

    selector.enableAll();
    assertTrue(selector.select(0) && selector.select(64) && selector.select(129));
    selector.disableAll();
    assertFalse(selector.select(63) || selector.select(129));
  }

  @Test
  void typesPastTheSizeAreIgnoredAndNegativeRefused(){
    // Size 65: enableAll covers types 0 to 64 only. enable(70) is past the size and is ignored
    // without an exception, so select(70) stays false.
    SelectorImpl selector = new SelectorImpl("t", 65);
    selector.enableAll();
    selector.enable(70);
    assertTrue(selector.select(64));
    assertFalse(selector.select(65));
    assertFalse(selector.select(70));
    assertEquals(65, selector.size());

    // Negative types throw, unlike types past the size.
    assertThrows(IndexOutOfBoundsException.class, () -> selector.select(-1));
    assertThrows(IndexOutOfBoundsException.class, () -> selector.enable(-1));
    assertThrows(IndexOutOfBoundsException.class, () -> selector.disable(-1));
    assertThrows(NegativeArraySizeException.class, () -> new SelectorImpl("t", -1));
  }

  @Test
  void textForm(){
    SelectorImpl selector = new SelectorImpl("t", 3);
    selector.enable(0);
    selector.enable(2);
    // Each type from 0 to size-1 gets a comma-separated slot holding its number when enabled and
    // nothing when not. For size 3 with types 0 and 2 that gives "0,,2".
    assertEquals("t {0,,2}", selector.toString());
    assertEquals("t {}", new SelectorImpl("t", 0).toString());
  }
}
