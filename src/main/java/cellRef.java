/**
 * Holds one cell reference, which is either a literal number (hex with a 0x prefix, e.g. "0x10"
 * gives 16, or decimal) or a name looked up in the owner's shared value hash on every read. For a
 * name, the markers "?", "??" and "???" report communication errors 3, 4 and 5 through
 * setComError, and any other unparsable text reports error 2.
 */
public class cellRef {
    cellRefHolder owner;
    public cellRef(String coord,cellRefHolder ch,boolean isText){
	owner = ch;
	if (isText && (coord==null)) {coord=" ";}
	this.coord = coord; 
	try {
	    if (coord.startsWith("0x"))
		{value = Integer.parseInt(coord.substring(2),16);
		 isNum = true;
		}
	    else
		{value = new Double(coord).doubleValue();
		 isNum = true;
		}
	} catch (NumberFormatException ex) {
	    isNum=false;
	    System.out.println("cellRef excep: coord"+this.coord+" bool"+isText);
	    // Names that are not text are seeded with "?", so they read as error 3 until a real value
	    // replaces them.
	    if (!isText) {
		owner.getList().put(coord,"?");}
	}
	this.isText = isText;
    }

    public int getInt() {return (int)getNum();}

    public double getNum(){
	if (!isNum) {
	  String s;
	  if (owner.getList().getHash()!=null) {
		  s = (String)owner.getList().getHash().get(coord);
	  } else {
	      s="??";
	  }
	  if (s.equals("??")){
	      owner.setComError(4);
	      return(0);
	  } else 
	      if (s.equals("???")){
		  owner.setComError(5);
		  // Returns the last value parsed successfully, so a "???" entry keeps showing the
		  // previous reading.
		  return (value);
	      } else 
		  if (s.equals("?")){
		      owner.setComError(3);
		      return (0);
		  } else{
		      try 
			  {value = new Double(s).doubleValue();}
		     catch (NumberFormatException ex) 
			 {owner.setComError(2);return(0);
		     }
		  }
	}
	return value;
    }
    
    public String getCont() {
	if (!isNum){
	    if (owner.getList().getHash()!=null){ return (String)owner.getList().getHash().get(coord); }
	    else {return "????";}
	} 
	else { return String.valueOf(value);}
    }
    
    public double value;
    public String coord;
    public boolean isNum;
    public boolean isText;
}
