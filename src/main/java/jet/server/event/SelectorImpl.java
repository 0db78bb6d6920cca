package jet.server.event;

/**
 * The Selector uses bit array to implement filtering by 
 * matching specified event type
 *
 */
public final class SelectorImpl implements Selector{
  
  private static final long serialVersionUID = -418771824319094952L;

  /*
   * Bits are packed into arrays of "units". A unit is
   * a long, which consists of 64 bits, requiring 6 address bits.
   */
  private static final int ADDRESS_BITS_PER_UNIT = 6;

  private static final int BITS_PER_UNIT = 1 << ADDRESS_BITS_PER_UNIT;

  private static final int BIT_INDEX_MASK = BITS_PER_UNIT - 1;
  
  private String topic;

  private long[] bits;

  private int types = 0;
  
  

  /**
   *
   * @param topic String - the name of this event source
   * @param types int - the type array length
   */
  public SelectorImpl(String topic, int types){
    
    if (types < 0)
      throw new NegativeArraySizeException("types < 0: " + types);

    // A null topic becomes UNKNOWN, the same default TopicEventImpl uses, so it still matches
    // events posted with a null topic.
    this.topic = (topic == null)? TopicEventImpl.UNKNOWN : topic;
    
    this.types = types;
    
    // One long per 64 types. For example, 64 types gives unitIndex(63)+1 = 1 unit, 65 types gives
    // 2 units, and 0 types gives (-1 >> 6)+1 = 0 units.
    bits = new long[unitIndex(types-1) + 1];
  }
  
  /* (non-Javadoc)
 * @see jet.server.event.Selector#getTopic()
 */
public String getTopic() { return topic; }
  
  /* (non-Javadoc)
 * @see jet.server.event.Selector#select(int)
 */
public synchronized boolean select(int type){
    if (type < 0)
      throw new IndexOutOfBoundsException("type < 0: " + type);

    boolean result = false;
    
    // Types at or beyond the declared count are ignored rather than throwing. This keeps every
    // index inside bits.
    if( type < types ){

        result = (bits[unitIndex(type)] & bit(type)) != 0;
    }
    return result;
  }

  /* (non-Javadoc)
 * @see jet.server.event.Selector#enable(int)
 */
public synchronized void enable(int type) {
    if (type < 0)
      throw new IndexOutOfBoundsException("type < 0: " + type);
    
    if( type < types ){
        
        bits[unitIndex(type)] |= bit(type);
    }
  }

  /* (non-Javadoc)
 * @see jet.server.event.Selector#enableAll()
 */
public synchronized void enableAll() {

    // This also sets the spare bits past the declared count in the last unit. They stay invisible
    // because every read checks type < types.
    for(int i=0; i<bits.length; i++) bits[i] = 0xFFFFFFFFFFFFFFFFL;
  }

  /* (non-Javadoc)
 * @see jet.server.event.Selector#disable(int)
 */
public synchronized void disable(int type) {
    
    if (type < 0) 
      throw new IndexOutOfBoundsException("type < 0: " + type);

    if( type < types ){    

        bits[unitIndex(type)] &= ~bit(type);
    }
  }

  /* (non-Javadoc)
 * @see jet.server.event.Selector#disableAll()
 */
public synchronized void disableAll() {
    
      for(int i=0; i<bits.length; i++) bits[i] = 0;
  }

  /**
   * @return int - the number of types
   */
public int size() { return types; }

  /* (non-Javadoc)
 * @see java.lang.Object#toString()
 */
public synchronized String toString(){
    
    StringBuffer buf = new StringBuffer();
    buf.append(topic).append(" {");
    
    for( int i=0; i<types; i++){
        
        if( select(i) ) buf.append(i);
        
        // A comma follows every index but the last, whether or not it is selected. With 3 types
        // and only 0 and 2 enabled, this prints "t {0,,2}".
        if( i < (types-1) && types > 1) buf.append(",");  
    } 
    buf.append("}");
    return buf.substring(0);
  }
  
  // Little-endian
  private static int unitIndex(int bitIndex) {
    // Shifting right by 6 divides by 64 for non-negative indexes. Type 70 falls in unit 1.
    return bitIndex >> ADDRESS_BITS_PER_UNIT;
  }

  // Little-endian
  private static long bit(int bitIndex) {
    // Only the low 6 bits choose the position inside the unit. Type 70 gives 1L << 6.
    return 1L << (bitIndex & BIT_INDEX_MASK);
  }
}
