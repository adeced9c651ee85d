/*
 * Tests RangeListenerChain.addListener, which joins two range listeners into one. Events fan out
 * to the joined listeners in the order they were added, and a null on either side gives back the
 * other listener itself. Each recorder logs its name with + or - into the shared calls list.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class RangeListenerChainTest {

  private final List<String> calls = new ArrayList<String>();

  private RangeListener recorder(final String name) {
    return new RangeListener() {
      public void rangeIncreased(RangeEvent event) { calls.add(name + "+"); }
      public void rangeDecreased(RangeEvent event) { calls.add(name + "-"); }
    };
  }

  @Test public void callsListenersInTheOrderAdded() {
    // Chaining (a, b) and then c gives three listeners, and each event reaches all of them in turn
    // before the next event starts.
    RangeListener chain = RangeListenerChain.addListener(
        RangeListenerChain.addListener(recorder("a"), recorder("b")), recorder("c"));
    chain.rangeIncreased(new RangeEvent(this));
    chain.rangeDecreased(new RangeEvent(this));
    assertEquals(Arrays.asList("a+", "b+", "c+", "a-", "b-", "c-"), calls);
  }

  @Test public void nullSideReturnsTheOtherUnwrapped() {
    RangeListener a = recorder("a");
    // assertSame checks identity, so no wrapper is made around a single listener.
    assertSame(a, RangeListenerChain.addListener(null, a));
    assertSame(a, RangeListenerChain.addListener(a, null));
  }

}
