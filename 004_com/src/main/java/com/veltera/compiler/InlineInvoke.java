/*
 * Wraps an inline method invocation as a pseudo data item: a level-77 entry with no parent and no
 * dimensions. The public constructor parses the Invoke on the object reference and then an
 * optional As conversion. It then resolves the result type in preCheck and informs any registered
 * invoke notifier. getUnivoqueName supplies the Java expression emitted in place of a variable
 * name, while preCheck records whether that value is numeric or carries a class name.
 */
package com.veltera.compiler;

public class InlineInvoke extends VariableDeclaration
{
    public final String rcsid = "$Id: InlineInvoke.java,v 1.14 2008/04/09 14:42:32 devtwo Exp $"; 
    
    private Invoke inlInvoke;
    private VariableName obj;
    private MyClass clazz;
    private As oas;
    private Token lastToken;
    
    private InlineInvoke( Pcc pr, Token n, TokenManager t)
    {
        super( pr, n, t);
        pc = pr;
        parent = null;
        name = n;
        level = 77;
        dimension = 0;
    }

    public InlineInvoke( VariableName o, Block blk, Pcc pr, Token tk, 
            TokenManager t, Errors err)
        throws EndOfProgramException, GeneralErrorException
    {
        this(pr, tk, t);
        this.obj = o;
        error = err;
        // The Invoke receives a keyword token built with tk's line, offset, file name and file
        // index, so its errors point at the same source position.
        Token kw = new Token( 536, "::", 
                tk.getFLN(), tk.getOffset(), tk.getFileName());
        kw.setFileIndex( tk.getFileIndex());
        inlInvoke = new Invoke( obj, kw, blk, pc, t, err);
        
        // A particular token right after the invocation starts an As conversion; any other token
        // is pushed back.
        if( (tk = tm.getToken()).getToknum() == 280)
            this.oas = new As( kw, blk, pr, t, err, null);
        else
            tm.ungetToken();
        
        preCheck();
        checkInvokeNotifier();
    }

    private void checkInvokeNotifier() 
    	throws GeneralErrorException, EndOfProgramException
    {
		// With a notifier registered, the last consumed token is recovered by pushing back and
		// reading again, so getLastToken can report where the invocation ended.
		if (Pcc.getInvokeNotifier() != null) {
			tm.ungetToken();
		    lastToken = tm.getToken();
			Pcc.getInvokeNotifier().foundInlineInvoke( this);
		}
    }

    public Token getLastToken() {
    	return lastToken;
    }
    
    
    public void preCheck() throws GeneralErrorException
    {
        // With an As clause, a missing target class is an error. Two primitives must agree on
        // being boolean; the target then becomes the type, and a non-boolean one marks the item
        // numeric, as when an int result is viewed as long. For other pairs, the invocation type
        // must be assignable from the As type.
        clazz = inlInvoke.getType();
        if( oas != null && clazz != null)
        {
            MyClass asClazz = oas.getType();
            if( asClazz == null)
                throw new MissingClassException(oas.as,oas.keyWord, error);
            if( clazz.isPrimitive() && asClazz.isPrimitive())
            {
                if( clazz.isAssignableFrom( boolean.class)
                    != asClazz.isAssignableFrom( boolean.class))
                    throw new GeneralErrorException( E_INVALID_ARGUMENTS, S_S_ERROR,
                            inlInvoke.keyWord, asClazz.toString(), error);
                clazz = asClazz;
                if( !isBoolean())
                    setNumeric( true);
            }
            else if( !clazz.isAssignableFrom( asClazz, false))
                throw new GeneralErrorException( E_INVALID_ARGUMENTS, S_S_ERROR,
                    inlInvoke.keyWord, asClazz.toString(), error);
            clazz = asClazz;
        }
        // NumericVar-compatible types mark the item numeric, PicX-compatible types keep the
        // defaults, and any other type records its class name.
        if( clazz != null)
            if( clazz.isAssignableTo( Pcc.TYPES_PACKAGE + ".NumericVar"))
                setNumeric( true);
            else if( !clazz.isAssignableTo( Pcc.TYPES_PACKAGE + ".PicX"))
                setClassName( clazz.getName());
    }

    public boolean isField()
    {
        return inlInvoke.isField();
    }
    
    public void check() throws GeneralErrorException
    {
        // preCheck runs again only if no type was resolved at construction.
        if( clazz == null)
            preCheck();
        inlInvoke.check();
    }

    public Invoke getInvoke()
    {
        return inlInvoke;
    }

    public String getTypeName()
    {
        return clazz.getName();
    }

    public boolean isObjectReference()
    {
        return !clazz.velteRaVar() && !clazz.isPrimitive();
    }

    public boolean isBoolean()
    {
        return clazz.isClass( boolean.class);
    }

    public String getUnivoqueName()
    {
        // Without As, the invocation code is used as is. When the invocation's type has velteRaVar
        // true and the As target is primitive or String, a .to call named after the target is
        // appended. Otherwise, including when the type lookup throws, the As code is prefixed as a
        // cast.
        if( oas == null)
            return inlInvoke.getCode();
        try
        {
            MyClass clazz = inlInvoke.getType();
            if( clazz.velteRaVar() && oas.isPrimitiveOrString())
                return inlInvoke.getCode() + ".to" + oas.as + "()";
        }
        catch( GeneralErrorException ex) {}
        return "(" + oas.getCode() + inlInvoke.getCode() + ")";
    }

    public String toString()
    {
        return super.toString() + "::" + inlInvoke;
    }
}
