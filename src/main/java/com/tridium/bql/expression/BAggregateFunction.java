package com.tridium.bql.expression;

import com.tridium.bql.FunctionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.baja.bql.BIAggregator;
import javax.baja.naming.UnresolvedException;
import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.expression.BListExpression;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BAggregateFunction is an expression which consumes
 * multiple values and produces a single output.
 */
public class BAggregateFunction extends BBqlFunction
{
    @Override
 public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    public final static Type TYPE =
        Sys.loadType(BAggregateFunction.class);

    /**
     * Holds the static field whose value is the array of candidate aggregator types; it is read
     * with a null receiver, so it must be a static field of Type[].
     */
    private Field aggregateDef;
    /**
     * One resolved aggregator per prototype, so each query prototype keeps its own running state;
     * all access is under this object's lock.
     */
    private HashMap<BObject, FunctionRecord> resolvedPrototypes;
    /**
     * Per prototype, a nested map keyed by one parameter value per level, so a parameter tuple of
     * length n is a path of depth n.
     */
    private HashMap<BObject, HashMap> distinctParams;

    public BAggregateFunction() {}

    /** 
     * Create a BAggregateFunction from the given parameters.
     * The aggregator implementation is resolved lazily, the
     * first time the function is accumulated for a prototype.
     */
    public BAggregateFunction(BTypeSpec libType, String functionName, BListExpression params, Field aggregateDef)
    {
        super(libType, functionName, params);
        this.aggregateDef = aggregateDef;
        this.resolvedPrototypes = new HashMap<>();
        this.distinctParams = new HashMap<>();
    }

    public void cloneTo(BAggregateFunction target)
    { 
        // The target gets the same aggregateDef and its own empty resolved prototype and
        // distinct parameter maps.
        target.aggregateDef = aggregateDef;
        target.resolvedPrototypes = new HashMap<>();
        target.distinctParams = new HashMap<>();
    }

    /**
     * Called each time an object matches the owner query during 
     * the query loading execution phase. 
     * @param prototype The query's prototype instance
     * @param target The current query target object
     * @param engine The ExprEngine being used
     * @param cx Context.
     */
    public void accumulate(BObject prototype, BObject target, ExprEngine engine, Context cx)
    {
        //Evaluate the parameters
        BExpression[]paramExprs = getParameterList().getExpressions();
        // Parameters are evaluated outside the lock, before resolution, because the aggregator is
        // chosen by the runtime classes of these values.
        BObject[] paramValues = new BObject[paramExprs.length];
        for (int i=0; i<paramExprs.length; i++)
            paramValues[i] = engine.evaluate(paramExprs[i], target, cx);

        //Look up the prototype to see if we've resolved it yet
        FunctionRecord record = null;
        synchronized (this)
        {
            // The first call for a prototype fixes the aggregator; later calls reuse it even if
            // their parameter classes differ, which surfaces as the IllegalArgumentException
            // handled below.
            if ((record = resolvedPrototypes.get(prototype)) == null)
            {
                //We haven't yet, so resolve it
                record = resolveFunctionInstance(paramValues);
                resolvedPrototypes.put(prototype, record);
            }
        }

        //Invoke the BIAggregateFunction's aggregate method passing in the evaluated parameters:
        try
        {
            //Only invoke the call once if we're isDistinct()
            if (isDistinct())
            {
                synchronized(this)
                {
                    // Checking and recording the tuple must be one atomic step, otherwise two
                    // threads could both see the same tuple as new and aggregate it twice.
                    if (!isDistinctParameters(prototype, paramValues))
                        return;
                }
            }
            // Runs outside the lock, so the aggregator instance itself must tolerate concurrent
            // aggregate calls.
            record.aggregate.invoke(record.function, (Object[])paramValues);
            
        }
        catch (IllegalArgumentException iae)
        {
            //Fill out this error message the best we can to give meaningful feedback
            StringBuffer buf = new StringBuffer(128);
            buf.append("Error invoking aggregate function: ").append(getFunction().toUpperCase());
            buf.append("\nExpected to be called with formal parameter(s) matching\n");
            buf.append(toFunctionDebug(getFunction(), record.aggregate.getParameterTypes()));
            buf.append("\nbut was called with:\n");
            Class<?>[] paramTypes = new Class[paramValues.length];
            for (int i=0; i<paramValues.length; i++)
                paramTypes[i] = paramValues[i].getClass();
            
            buf.append(toFunctionDebug(getFunction(), paramTypes));
                        
            throw new UnresolvedException(buf.toString(), iae);
        }
        catch (Exception x)
        {
            throw new UnresolvedException("Error invoking accumulate method for aggregate function: " + getFunction(), x);
        }
    }

    /** Find a matching BIAggregateFunction and instantiate and return it */
    private synchronized FunctionRecord resolveFunctionInstance(BObject[] params)
    {
        //Find the first candidate type whose aggregate method matches the formal parameter types:
        StringBuffer buf = new StringBuffer(128);
        Class<?>[] paramTypes = new Class[params.length];
        for (int i=0; i<params.length; i++)
            paramTypes[i] = params[i].getClass();

        try
        {
            // Candidates are tried in array order and the first whose aggregate method matches the
            // parameter classes wins, so order sets priority.
            Type[]candidates = (Type[])aggregateDef.get(null);
            for (int c=0; c<candidates.length; c++)
            {
                try
                {
                    Method aggregateMethod = FunctionUtil.getFunction (candidates[c].getTypeClass(), "aggregate",
                            paramTypes, false);
                    if (aggregateMethod != null)
                    {
                        // A candidate with an aggregate match must also declare a no-argument
                        // commit, since its return type becomes this function's return type.
                        Method commitMethod = FunctionUtil.getFunction(candidates[c].getTypeClass(), "commit", new Class[0], false);
                        if(!BObject.class.isAssignableFrom(commitMethod.getReturnType()))
                            throw new UnresolvedException("Return type must be BObject. Return type for " + getFunction() + " is " + commitMethod.getReturnType().getName());
                        else
                            setReturnType(Sys.getType(commitMethod.getReturnType()).getTypeSpec());
                        // The cast throws ClassCastException when the type is not a BIAggregator,
                        // which is rethrown below with the candidate named.
                        BIAggregator aggFunc = (BIAggregator)candidates[c].getInstance();
                        return new FunctionRecord(aggFunc, aggregateMethod, commitMethod);
                    }
                }
                catch(ClassCastException cce)
                {
                    throw new UnresolvedException("Implementation of " + candidates[c] + " does not implement BIAggregateFunction", cce);
                }
                catch (UnresolvedException ue)
                {
                    //Someone else has already built up a meaningful exception. Let it through
                    throw ue;
                }
                catch (Exception e)
                {
                    throw new UnresolvedException("Could not resolve: " + candidates[c], e);
                }
            }
            
            // Reached only when no candidate matched; an empty candidate array always ends here.
            buf.append("Could not find a BIAggregateFunction that takes the following parameters:\n")
                .append(toFunctionDebug(getFunction(),paramTypes)).append("\n")
                .append("Try narrowing your extent.");
            
            throw new UnresolvedException(buf.toString());
        }
        catch(IllegalAccessException iae)
        {
            throw new UnresolvedException("Could not cast to javax.baja.sys.Type[]", iae);
        }
    }

    /**
     * Checks the distinctParams hash to see if these parameters have not yet been called
     * against the current instance of the aggregate object.
     */
    private boolean isDistinctParameters(BObject prototype, BObject[] paramValues)
    {
        boolean isDistinct = false;
        // Raw inner map type: every level holds a value-to-submap map, and the leaf maps stay
        // empty.
        HashMap<BObject, HashMap> paramMap = distinctParams.get(prototype);
        if (paramMap == null)
        {
            paramMap = new HashMap<>();
            distinctParams.put(prototype, paramMap);
            // The first tuple seen for a prototype is always distinct.
            isDistinct = true;
        }
        
        for (int i=0; i<paramValues.length; i++)
        {
            if (!paramMap.containsKey(paramValues[i]))
            {
                // Any level missing its key makes the tuple new; for example, after (a, b), the
                // tuple (a, c) creates a new leaf under a and returns true.
                isDistinct = true;
                paramMap.put(paramValues[i], new HashMap());
            }
            paramMap = paramMap.get(paramValues[i]);
        }
        
        // A zero-length tuple is distinct only the first time for a prototype.
        return isDistinct;
    }
    
    /** Invokes the BIAggregateFunction's commit() method 
     * for the value retrieved from the object being projected.
     * Returns null if the root is null, and BNull if the function
     * is unresolved or the commit call fails.
     */
    public BObject evaluate(BObject root, Context cx)
    {
        if (root == null)
            return null;
        
        FunctionRecord record;
        synchronized (this)
        {
            // The root must be the same prototype object passed to accumulate, since the record is
            // looked up by that key.
            record = resolvedPrototypes.get(root);
        }
        
        if (record == null)
            return BNull.NULL;
        
        try
        {
            // Commit is invoked on every evaluate call, so it is expected to return the current
            // result without resetting state.
            return (BObject)record.commit.invoke(record.function, (Object[])null);
        }
        catch (Exception e)
        {
            // Failures are printed and then mapped to BNull so the query can go on.
            e.printStackTrace();
            return BNull.NULL;
        }
    }

    /** Always false. Aggregate functions consume arrays and produce single elements */
    @Override
    public boolean isScalar() {return false;}

    
    /**
     * Inner class for grouping a BIAggregator instance with its associated methods
     */
    private class FunctionRecord
    {
        BIAggregator function;
        Method aggregate;
        Method commit;
        
        public FunctionRecord(BIAggregator function, Method aggregate, Method commit)
        {
            this.function = function;
            this.aggregate = aggregate;
            this.commit = commit;
        }
    }
}
