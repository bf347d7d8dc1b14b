/*
 * Holds one card: a type, a timeout and an ordered list of items kept as two parallel lists of ids
 * and texts. addItem appends to both lists together, and the array getters copy them out in
 * insertion order.
 */
package app.card;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Card
{
  public static final int TYPE_FIRST = 1;
  public static final int TYPE_SECOND = 2;
  /**
   * Entry i here and entry i in itemTexts describe the same item, and they stay aligned only when
   * items are added through addItem.
   */
  public List<Integer> itemIds = new ArrayList();
  public List<String> itemTexts = new ArrayList();
  public int type = 0;
  public int timeout = 0;
  
  public void addItem(int paramInt, String paramString)
  {
    this.itemIds.add(Integer.valueOf(paramInt));
    this.itemTexts.add(paramString);
  }
  
  public int getTimeout()
  {
    return this.timeout;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public String toString()
  {
    return "Card [type=" + this.type + ", itemids=" + this.itemIds + ", itemTexts=" + this.itemTexts + ", timeout=" + this.timeout + "]";
  }
  
  public String[] getItemTexts()
  {
    // Copies into a new array sized to the list, so a card with no items yields a zero-length
    // array.
    String[] arrayOfString = new String[this.itemTexts.size()];
    Iterator localIterator = this.itemTexts.iterator();
    int i = 0;
    for (;;)
    {
      if (!localIterator.hasNext()) {
        return arrayOfString;
      }
      arrayOfString[i] = ((String)localIterator.next());
      i += 1;
    }
  }
  
  public void setTimeout(int paramInt)
  {
    this.timeout = paramInt;
  }
  
  public void setType(int paramInt)
  {
    this.type = paramInt;
  }
  
  public int[] getItemIds()
  {
    int[] arrayOfInt = new int[this.itemIds.size()];
    Iterator localIterator = this.itemIds.iterator();
    int i = 0;
    for (;;)
    {
      if (!localIterator.hasNext()) {
        return arrayOfInt;
      }
      arrayOfInt[i] = ((Integer)localIterator.next()).intValue();
      i += 1;
    }
  }
}
