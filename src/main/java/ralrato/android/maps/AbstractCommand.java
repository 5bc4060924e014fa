package ralrato.android.maps;

/**
 * Both overloads do nothing, so subclasses override only the one they use.
 */
public abstract class AbstractCommand {

    /**
     *Without parameters
     */
    public void execute(){}


    /**
     *Parameter to Object
     *@param obj entrance parameters
     */
    public void execute(Object obj){}
}
