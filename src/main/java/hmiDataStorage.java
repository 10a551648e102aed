/**
 * Holds one poll's I/O snapshot: digital points as 0 or 1 ints, and analog values and counters as
 * decimal strings. Both constructors size the DI, DO, AI and AO arrays from the counts (32 each by
 * default) and zero everything through Datainit.
 */
public class hmiDataStorage{
    //I/Oのデータを入れる科学変数
    final int column_number = 32;
    
    public int di_number,do_number,ai_number,ao_number;
    
    public int di_int[],do_int[];
    /**
     * The latch and counter arrays always have 32 entries, whatever di_number is, and Datainit
     * always clears all 32.
     */
    public int di_latch_hi_int[] = new int[column_number],di_latch_lo_int[] = new int[column_number];
    public String di_counter_string[] = new String[column_number];
    public String ai_string[],ao_string[];
    
    void Datainit(){
	for(int i=0;i<di_number;i++)
	    di_int[i] = 0;
	for(int j=0;j<do_number;j++)
	    do_int[j] = 0;
	for(int k=0;k<ai_number;k++)
	    ai_string[k] = "0";
	for(int m=0;m<ao_number;m++)
	    ao_string[m] = "0";
	for(int i=0;i<column_number ;i++){
	    di_counter_string[i] = "0";
	    di_latch_hi_int[i] = 0;
	    di_latch_lo_int[i] = 0;
	}
    }
    
    hmiDataStorage(){
	di_number = column_number;
	do_number = column_number;
	ai_number = column_number;
	ao_number = column_number;
	di_int = new int[di_number];
	do_int = new int[do_number];
	ai_string = new String[ai_number];
	ao_string = new String[ao_number];
	Datainit();
    }
    
    hmiDataStorage(int di,int d_o,int a_i,int a_o){
	di_number = di;
	do_number = d_o;
	ai_number = a_i;
	ao_number = a_o;
	di_int = new int[di_number];
	do_int = new int[do_number];
	ai_string = new String[ai_number];
	ao_string = new String[ao_number];
	Datainit();
    }
    
}
