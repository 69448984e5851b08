           ADD 7 TO WS-COUNT.
           ADD 1 TO WS-COUNT.
