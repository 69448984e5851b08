       IDENTIFICATION DIVISION.
       PROGRAM-ID. USEDEF.
      * COPYs the bean copy file that CopyGen writes.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       COPY "button.def".
       PROCEDURE DIVISION.
           DISPLAY "COPIED".
           STOP RUN.
