package unnamed;

/**
 * Observer of an AV database update; only the type UpdateException's constructors take.
 */
interface UpdateObserver
{
}
