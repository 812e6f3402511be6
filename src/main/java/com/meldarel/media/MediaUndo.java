/*
 * Keeps a three-slot list of recent sources, most recent first, holding at most one entry each for
 * radio, USB and Bluetooth. push brings a source to the front, pop takes the front entry and
 * shifts the rest up, and remove deletes one source's entry. Only media codes 1112, 1000 and 1111
 * are recorded, and fragment type 5 is skipped.
 */
package com.meldarel.media;

public class MediaUndo {
    /**
     * Entries stay packed toward index 0, which holds the most recent one.
     */
    private FragmentUndoInfo stackArray[];
    
    public MediaUndo(){
        stackArray=new FragmentUndoInfo[3];
    }
    
    public FragmentUndoInfo pop(){
        // Returns null when the list is empty.
        FragmentUndoInfo info=stackArray[0];
        
        for(int i=0; i<stackArray.length-1; i++){
            stackArray[i]=stackArray[i+1];
        }
        stackArray[stackArray.length-1]=null;
        return info;
    }
    
    public void remove(int mediaType){
        UndoType type=getUndoType(mediaType);
        if(type==null)
            return;
        
        int index=-1;
        for(int i=0; i<stackArray.length; i++){
            if(stackArray[i]==null)
                continue;
            
            if(stackArray[i].undoType==type){
                index=i;
            }
        }
        if(index>=0){
            for(int i=index; i<stackArray.length-1; i++){
                stackArray[i]=stackArray[i+1];
            }
            stackArray[stackArray.length-1]=null;
        }
        
    }
    
    private UndoType getUndoType(int mediaType){
        UndoType type=null;
        switch(mediaType){
            case 1112:
                type=UndoType.radio;
                break;
            case 1000:
                type=UndoType.usb;
                break;
            case 1111:
                type=UndoType.bluetooth;
                break;
        }
        return type;
    }
    
    /**
     * An existing entry of the same source is shifted out and replaced at the front; otherwise the
     * last slot is overwritten. For example, pushing Bluetooth onto [usb, radio, null] gives
     * [bluetooth, usb, radio].
     */
    public void push(int fragmentType, int mediaType){
        if(fragmentType==5)
            return;
        UndoType type=getUndoType(mediaType);
        if(type==null)
            return;
        
        int index=-1;
        for(int i=0; i<stackArray.length; i++){
            if(stackArray[i]==null)
                continue;
            
            if(stackArray[i].undoType==type){
                index=i;
            }
        }
        if(index<0){
            index=stackArray.length-1;
        }
        for(int i=0; i<index; i++){
            stackArray[index-i]=stackArray[index-i-1];
        }
        
        FragmentUndoInfo info=new FragmentUndoInfo();
        info.undoType=type;
        info.fragmentType=fragmentType;
        info.mediaType=mediaType;
        stackArray[0]=info;
    }

    /** The sources the undo stack keeps, one entry each. */
    public enum UndoType {
        radio, usb, bluetooth
    }

    public static class FragmentUndoInfo {
        public UndoType undoType;
        public int fragmentType;
        public int mediaType;
    }
}
