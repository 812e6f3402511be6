/*
 * Wraps one value so it can travel in a Parcel. writeToParcel writes it with writeValue, and the
 * CREATOR reads it back with readValue using the loader given to setClassLoader.
 */
package com.meldarel.mvcadapter;

import android.os.Parcel;
import android.os.Parcelable;

class ComplexData
  implements Parcelable
{
  public static final Parcelable.Creator<ComplexData> CREATOR = new Parcelable.Creator<ComplexData>()
  {
    public ComplexData createFromParcel(Parcel parcel)
    {
      return new ComplexData(parcel.readValue(ComplexData.classLoader));
    }
    
    public ComplexData[] newArray(int size)
    {
      return new ComplexData[size];
    }
  };
  /**
   * Static and shared by every instance; the CREATOR reads it at unparcel time, so the loader set
   * at that moment is the one used.
   */
  static ClassLoader classLoader;
  private Object object;
  
  public ComplexData(Object object)
  {
    this.object = object;
  }
  
  public static void setClassLoader(ClassLoader loader)
  {
    classLoader = loader;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public Object getObject()
  {
    return this.object;
  }
  
  public String toString()
  {
    String text = "";
    if (this.object != null) {
      if (this.object.getClass().isArray())
      {
        Object[] items = (Object[])this.object;
        if (items.length > 0)
        {
          // For items {a, b} the loop builds ", a, b", which becomes "a, b". A null value, a
          // non-array value or an empty array all give an empty string.
          int count = items.length;
          int index = 0;
          while (index < count)
          {
            Object item = items[index];
            text = new StringBuilder()
                        .append(text)
                        .append(", ")
                        .toString() + String.valueOf(item);
            index++;
          }
          // drop the leading ", "
          text = text.substring(2);
        }
      }
    }
    return text;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeValue(this.object);
  }
}
