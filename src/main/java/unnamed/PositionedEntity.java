package unnamed;

/**
 * Entity with integer x, y and z coordinates, all starting at 0.
 */
public class PositionedEntity extends Entity
{
    public int xPos;   
    public int yPos;   
    public int zPos;   

} // end of class PositionedEntity
