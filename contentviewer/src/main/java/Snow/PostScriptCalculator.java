/*
 * Evaluates a small PostScript-style calculator program held in a byte range. The constructor
 * copies the range, finds the body between the first '{' and the last '}', and records where the
 * body starts. execute then takes each token, compares it with the operator names, parses any
 * other token as a number and pushes it onto an Object stack of Double values. Of the named
 * operators, only add, sub, mul, div, round, dup and exch have bodies; the others do nothing. The
 * fields offset, index and stackTop are shared: readToken advances offset, and reset rewinds it to
 * index and empties the stack at the start of each execute call.
 */
package Snow;

class PostScriptCalculator
{
	/**
	 * Holds the copied input plus one trailing zero byte, so position length is always inside the
	 * array.
	 */
	byte[] data;
	int length;
	/**
	 * The read cursor for readToken; the constructor sets it to _offset, but every reset replaces
	 * it with index.
	 */
	int offset;
	/**
	 * Ends one past the first '{', or equal to the input length when there is no brace; execute
	 * restarts reading from here.
	 */
	int index;
	double zeroDouble, oneDouble, twoDouble;
	String token;
	Object[] stack;
	int stackTop;
	/**
	 * Mirrors stack.length, which starts at 200 and doubles on overflow.
	 */
	int stackCapacity = 200;
	
    public PostScriptCalculator(byte[] _data, int _length, int _offset)
    {
       stack = new Object[stackCapacity];
       data = new byte[_length+1];
       length = _length;
       offset = _offset;
       pdfparse.arraycopy(_data, _offset, data, 0, _length);
       data[_length] = 0;
       // For the body "{ 2 mul }", index stops at 1, just after the brace.
       for (index=0; index<length; ++index) {
		   if (data[index] == 123) { // 123 == '{'
		      ++index;
		      break;
		   }
	   }
	   // Scans back from the last byte for '}' while length stays above 0; length ends at the
	   // closing brace or at 0 if none is found, and bounds all token reads.
	   for (length=length-1; length>0 && data[length]!=125; --length);  // 125 == '}'
    }
    
    double zeroDouble(){ return zeroDouble; }
    double oneDouble(){ return oneDouble; }
    double twoDouble(){ return twoDouble; }
   
    String readToken() {
	   int i, i2;
	   // A negative position here makes readToken return null, which ends execute's loop.
	   offset = PDFCommon.skipWhitespace(data, length, offset);
	   i = offset;
	   if (i<0) return null;
	   // A delimiter comes back as a one-byte token and offset moves past it.
	   if (PDFCommon.isDelimiter((int)data[offset])) return new String(data, offset++, 1);
	   i2 = PDFCommon.findTokenEnd(data, length, i);
	   // When findTokenEnd reports no end, the token runs up to length.
	   if (i2<0) i2 = length;
	   offset = i2;
	   return new String(data, i, i2-i);
    }
	   
    void pushDouble(double _number){
		// A full stack doubles in size, so 200 slots become 400, and the existing entries are
		// copied over first.
		if (stackTop == stack.length) {
			Object[] grown = new Object[stack.length * 2];
			System.arraycopy(stack, 0, grown, 0, stackTop);
			stack = grown;
			stackCapacity = stack.length;
		}
		stack[stackTop]= new Double(_number); ++stackTop;
	}   
    // Returns the top of the stack without removing it.
    Double popDouble(){
		if (stackTop == 0) return null;
		return (Double)stack[stackTop-1];
	}
    /**
     * Removes and returns the top entry and clears its slot; on an empty stack it returns null.
     */
    Double popNumber(){
		if (stackTop == 0) return null;
		Double d = popDouble();
		stack[stackTop-1]=null;
		--stackTop;
		return d;
    }
      
    // arithmetic operators   
    void abs(){};
    void add()
    { 
		// The first pop takes the top operand, so on a stack of 5 3 this pushes 8. With fewer than
		// two entries nothing is pushed, and an entry already popped stays removed.
		Double d1 = popNumber();
		Double d2 = popNumber();
		if (d1 == null || d2 == null) return;
		pushDouble(d2.doubleValue() + d1.doubleValue());
		pdfparse.delete(d1);
		pdfparse.delete(d2);        
    }
    void atan(){};
    void ceiling(){};
    void cos(){};
    void cvi(){};
    void cvr(){};
    void div()
    {
		Double d1 = popNumber();
		Double d2 = popNumber();
		if (d1 == null || d2 == null) return;
		// On a stack of 6 3 this pushes 6 / 3 = 2. A zero divisor uses double division, so it
		// gives infinity or NaN instead of an exception.
		pushDouble(d2.doubleValue() / d1.doubleValue());   
		pdfparse.delete(d1);
		pdfparse.delete(d2);        
	};
    void exp(){};
    void floor(){};
    void idiv(){};
    void ln(){};
    void log(){};
    void mod(){};
    void mul()
    {
        Double d1 = popNumber();
	    Double d2 = popNumber();
	    if (d1 == null || d2 == null) return;
	    pushDouble(d1.doubleValue() * d2.doubleValue());  
	    pdfparse.delete(d1);
	    pdfparse.delete(d2);   
    };
    void neg(){};
    void round()
    {
		Double d = popNumber();
		if (d == null) return;
		// Math.round returns a long, which widens back to double; halves round up, so 2.5 gives 3
		// and -2.5 gives -2.
		pushDouble(java.lang.Math.round(d.doubleValue()));
		pdfparse.delete(d);        
    };
    void sin(){};
    void sqrt(){};
    void sub()
    {
		Double d1 = popNumber();
		Double d2 = popNumber();
		if (d1 == null || d2 == null) return;
		// The lower operand minus the top one: a stack of 5 3 gives 2.
		pushDouble(d2.doubleValue() - d1.doubleValue());
		pdfparse.delete(d1);
		pdfparse.delete(d2);
	}
    void truncate(){};
        // Boolean operators
    void and(){};
    void bitshift(){};
    void eq(){};
    void falseValue(){};
    void ge(){};
    void gt(){};
    void le(){};
    void lt(){};
    void ne(){};
    void not(){};
    void or(){};
    void trueValue(){};
    void xor(){};
        // Control operators
    void ifOp(){};
    void ifElse(){};
        // Stack operators
    void copy(){};
    void dup()
    {
		// double last value of stack
		Double d = popDouble();
		// popDouble only peeks, so the value stays and a copy is pushed on top, turning 4 into 4
		// 4.
		if (d == null) return;
		pushDouble(d.doubleValue());
	};
    void exch()
    {
		Double d1 = popNumber();
		Double d2 = popNumber();
		if (d1 == null || d2 == null) return;
		// Pushing the old top first leaves it underneath, so a stack of 1 2 becomes 2 1.
		pushDouble(d1.doubleValue());
		pushDouble(d2.doubleValue());
		pdfparse.delete(d1);
		pdfparse.delete(d2);
	};
    void index(){};
    void pop(){};
    void roll(){};
    
    // Any other token is taken as a number operand.
    void unknownOperator(){ pushDouble(Double.parseDouble(token)); }
    
	/** Reset stack.
	*/
    void reset()
    {
       // Only the count is reset; references above stackTop stay in place until pushes overwrite
       // them.
       stackTop = 0;
       offset = index;
    }
    
    void execute(String _token)
    {
        // The stack and cursor are rewound before the loop, so each call runs the body again from
        // its start.
        reset();
        token = _token;
        // The given token is handled first, and the rest come from the body; the loop stops when
        // readToken returns null, and the stack keeps whatever the program left on it.
        while (token != null)
        {   // Arithmetic operators
            if (token.equals("abs")) abs();    
            else if (token.equals("add")) add();
            else if (token.equals("atan")) atan();
            else if (token.equals("ceiling")) ceiling();
            else if (token.equals("cos")) cos();
            else if (token.equals("cvi")) cvi();
            else if (token.equals("cvr")) cvr();
            else if (token.equals("div")) div();
            else if (token.equals("exp")) exp();
            else if (token.equals("floor")) floor();
            else if (token.equals("idiv")) idiv();
            else if (token.equals("ln")) ln();
            else if (token.equals("log")) log();
            else if (token.equals("mod")) mod();
            else if (token.equals("mul")) mul();
            else if (token.equals("neg")) neg();
            else if (token.equals("round")) round();
            else if (token.equals("sin")) sin();
            else if (token.equals("sqrt")) sqrt();
            else if (token.equals("sub")) sub();
            else if (token.equals("truncate")) truncate();
            // boolean operators
            else if (token.equals("and")) and();
            else if (token.equals("bitshift")) bitshift();
            else if (token.equals("eq")) eq();
            else if (token.equals("false")) falseValue();
            else if (token.equals("ge")) ge();
            else if (token.equals("gt")) gt();
            else if (token.equals("le")) le();
            else if (token.equals("lt")) lt();
            else if (token.equals("ne")) ne();
            else if (token.equals("not")) not();
            else if (token.equals("or")) or();
            else if (token.equals("true")) trueValue();
            else if (token.equals("xor")) xor();
            // control operators
            else if (token.equals("if")) ifOp();
            else if (token.equals("ifelse")) ifElse();
            // stack operators
            else if (token.equals("copy")) copy();
            else if (token.equals("dup")) dup();
            else if (token.equals("exch")) exch();
            else if (token.equals("index")) index();
            else if (token.equals("pop")) pop();
            else if (token.equals("roll")) roll();
            else if (token.length() == 1 && PDFCommon.isDelimiter((int)token.charAt(0))) { }
            else unknownOperator();
            pdfparse.delete(token);
            token = readToken();
        } 
    } 
}; // PostScriptCalculator
